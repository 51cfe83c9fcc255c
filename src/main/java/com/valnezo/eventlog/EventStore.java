/*
 * Keeps a queue of event records in numbered .dtlog files under the app's files directory, 200
 * lines per file, with read and write positions saved in Preferences. Each position is a file
 * number (readHead, writeHead) plus a line count within that file (readPointer, writePointer). add
 * appends at the write position; an EventCursor copies the read position and reads batches forward
 * without touching the store, and commit or removeMatching then moves the store's read position to
 * the cursor's and deletes the files wholly behind it.
 */
package com.valnezo.eventlog;

import android.content.Context;
import android.text.TextUtils;

import com.valnezo.sdk.util.EventReporter;
import com.valnezo.sdk.util.Preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class EventStore
{

    private File directory;
    private Context context;
    private long   readHead;
    private long   writeHead;
    private int    readPointer;
    private int    writePointer;

    EventStore(Context ctx)
    {
        this.context = ctx.getApplicationContext();
        this.directory = new File(this.context.getFilesDir(), "ValneZo" + File.separator + "events");
        this.directory.mkdirs();
        Preferences store = new Preferences(this.context);
        Preferences.Key key = Preferences.Key.DT_LOG_READ_HEAD;
        this.readHead = store.get(key, (long) Long.valueOf(0L));
        key = Preferences.Key.DT_LOG_WRITE_HEAD;
        this.writeHead = store.get(key, (long) Long.valueOf(0L));
        key = Preferences.Key.DT_LOG_READ_POINTER;
        this.readPointer = store.get(key, 0);
        key = Preferences.Key.DT_LOG_WRITE_POINTER;
        this.writePointer = store.get(key, 0);
    }

    /**
     * Parses the number before the first '.' in names ending with .dtlog, so "12.dtlog" gives 12;
     * other names give Long.MAX_VALUE, which keeps deleteExpired from ever removing them.
     */
    private static Long fileIndex(File file)
    {
        String name = file.getName();

        Long num = Long.valueOf(0L);
        if (name.endsWith(".dtlog"))
        {
            num = Long.valueOf(name.substring(0, name.indexOf(46)));
        }
        else
        {
            num = Long.valueOf(Long.MAX_VALUE);
        }

        return num;
    }


    /**
     * Counts unread lines from the positions alone: readHead 2, readPointer 50, writeHead 3,
     * writePointer 20 give 1*200 - 50 + 20 = 170; a negative result is reported as -1.
     */
    int pendingCount()
    {
        int c = (int) (writeHead - readHead) * 200 - readPointer + writePointer;
        if (c < 0)
            c = -1;
        return c;
    }


    public void add(EventRecord record)
    {
        if (record != null)
        {
            rollOver();
            appendRecord(record);
            saveState();
        }

    }

    private void saveState()
    {
        Preferences store = new Preferences(this.context);
        Preferences.Key key = Preferences.Key.DT_LOG_READ_HEAD;
        store.put(key, readHead);
        key = Preferences.Key.DT_LOG_WRITE_HEAD;
        store.put(key, writeHead);
        key = Preferences.Key.DT_LOG_READ_POINTER;
        store.put(key, readPointer);
        key = Preferences.Key.DT_LOG_WRITE_POINTER;
        store.put(key, writePointer);
    }

    private File[] listLogFiles()
    {
        return this.directory.listFiles(new LogFileFilter(this));
    }

    private void rollOver()
    {
        if (writePointer >= 200)
        {
            writePointer = 0;
            ++writeHead;
        }

    }

    private void appendRecord(EventRecord record)
    {
        File file = fileFor(writeHead);
        BufferedWriter bw = null;
        try
        {
            // Opens in append mode; the three fields are encoded with EventReporter.encode and
            // joined by commas on one line.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            bw.write(EventReporter.encode(record.getKey()));
            bw.write(",");
            bw.write(EventReporter.encode(record.getSubKey()));
            bw.write(",");
            bw.write(EventReporter.encode(record.getData()));
            bw.newLine();

            // The write pointer advances only after the whole line was handed to the writer, so an
            // exception leaves it unchanged.
            ++writePointer;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bw != null)
            {
                try
                {
                    bw.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }

    }

    private File fileFor(long longNum)
    {
        return new File(directory, "" + (long) longNum + ".dtlog");
    }


    private void deleteExpired()
    {
        // Removes each file whose number is below readHead, the files the reader has fully passed.
        for (File file : listLogFiles())
        {
            if (fileIndex(file) < readHead)
                file.delete();
        }

    }


    public EventCursor cursor()
    {
        return new EventCursor(this);
    }


    /**
     * Holds its own copy of the read position, so a batch can be read and committed later; until
     * then the store's position is untouched and a new cursor reads the same records again.
     */
    static class EventCursor
    {

        private final EventStore store;
        int   lineOffset;
        long fileNumber;


        private EventCursor(EventStore store)
        {
            this.store = store;
            lineOffset = this.store.readPointer;
            fileNumber = this.store.readHead;
        }


        /**
         * Returns up to length records from the cursor, moving to the next numbered file when one
         * runs out; if the start file is missing it skips ahead, up to writeHead, to the first
         * existing file, and returns an empty list when there is none.
         */
        List<EventRecord> readBatch(int length)
        {
            List<EventRecord> list = new ArrayList<EventRecord>(length);

            BufferedReader br = null;
            try
            {
                File file = store.fileFor(fileNumber);

                boolean exists = false;
                if (file.exists())
                {
                    br = new BufferedReader(new FileReader(store.fileFor(fileNumber)));

                    // skip the lines already consumed from this file
                    for (int i = lineOffset; (i > 0) && (br.readLine() != null); --i)
                    {
                    }

                }
                else
                {
                    lineOffset = 0;
                    for (; fileNumber < store.writeHead; )
                    {
                        ++fileNumber;
                        file = store.fileFor(fileNumber);
                        if (file.exists())
                        {
                            break;
                        }
                    }
                }

                exists = file.exists();
                if (!exists)
                {
                    return list;
                }
                if (br == null)
                {
                    br = new BufferedReader(new FileReader(file));
                }

                for (; length > 0;)
                {
                    String line = br.readLine();
                    if (line == null)
                    {
                        br.close();
                        file = store.fileFor(this.fileNumber + 1L);
                        if (file.exists())
                        {
                            lineOffset = 0;
                            ++fileNumber;
                            br = new BufferedReader(new FileReader(file));
                            continue;
                        }
                        break;
                    }
                    // The line counts against the batch before parsing, and lineOffset rises
                    // before the fields are indexed, so a line with fewer than three fields is
                    // passed over rather than retried.
                    --length;
                    try
                    {
                        String[] records = line.split(",", -1);
                        ++lineOffset;
                        list.add(new EventRecord(EventReporter.decode(records[0]), EventReporter.decode(records[1]), EventReporter.decode(records[2])));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            return list;
        }


        /**
         * Accepts everything read so far: the store's read position becomes the cursor's, is
         * saved, and older files are deleted.
         */
        void commit()
        {
            store.readPointer = lineOffset;
            store.readHead = fileNumber;
            store.saveState();
            store.deleteExpired();
        }


        /**
         * Commits as commit does, then appends back each record whose key or subKey differs from
         * the given pair, so only matching records leave the queue; with 3 records and 1 match, 2
         * are re-added at the write end.
         */
        void removeMatching(List<EventRecord> records, String key, String subKey)
        {
            store.readPointer = lineOffset;
            store.readHead = fileNumber;
            store.saveState();
            store.deleteExpired();

            for (EventRecord record : records)
            {
                if (!TextUtils.equals(record.getSubKey(), subKey) || !TextUtils.equals(record.getKey(), key))
                {
                    store.add(record);
                }
            }
        }

    }

}
