/*
 * Keeps one eagerly created private instance of this AbstractSQLManager subclass and declares no
 * queries.
 */
package com.solviza.tim.storage;

public class MeetingSqlManager extends AbstractSQLManager {
    private static MeetingSqlManager sInstance = new MeetingSqlManager();

    private static MeetingSqlManager getInstance() {
        return sInstance;
    }
}
