package com.alvatra.wsensor.expertcollect.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvatra.wsensor.expertcollect.ClientManager;
import com.alvatra.wsensor.expertcollect.CollectedCallBack;
import com.alvatra.wsensor.expertcollect.entity.SenSorOrder;
import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.alvatra.wsensor.expertcollect.entity.SensorData;
import com.example.jardd.CommandCodec;
import com.example.jardd.DataParser;
import com.example.jardd.DeviceConstants;
import com.example.jardd.allinone.Constants;
import com.example.jardd.allinone.OrderBuilder;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

import java.util.Arrays;
import java.util.UUID;

/**
 * Collection from the bound sensor: the orders are OrderBuilder's (after the sensor's address byte
 * "01"), the answers are read by DataParser. A started collection asks again after each answer,
 * until stopCheckout or the next startCheck.
 */
public class CollectionUtil
{
    private static final String PREFIX = Constants.BYTE_01;
    private static final long INTERVAL = 1000;
    private static final String[] VIB = {DeviceConstants.TYPE_ACCELERATION, DeviceConstants.TYPE_SPEED,
            DeviceConstants.TYPE_DISPLACEMENT};
    private static final String[] WAVE = {DeviceConstants.TYPE_ACCELERATION_WAVE, DeviceConstants.TYPE_SPEED_WAVE,
            DeviceConstants.TYPE_DISPLACEMENT_WAVE};
    private static final String[] WAVE_ALL = {DeviceConstants.TYPE_ACCELERATION_WAVE_ALL,
            DeviceConstants.TYPE_SPEED_WAVE_ALL, DeviceConstants.TYPE_DISPLACEMENT_WAVE_ALL};

    private final Context context;
    private final CollectedCallBack collectedCallBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable()
    {
        @Override
        public void run()
        {
            check();
        }
    };
    private Sensor sensor;
    private SenSorOrder senSorOrder;
    private SenSorOrder awaited;
    private final BleNotifyResponse notifyResponse = new BleNotifyResponse()
    {
        @Override
        public void onNotify(UUID service, UUID character, byte[] frame)
        {
            final SenSorOrder current = awaited;
            if (current != null && current == senSorOrder)
            {
                awaited = null;
                collectedCallBack.informData(parse(current.getType(), frame));
                handler.postDelayed(next, INTERVAL);
            }
        }
    };

    public CollectionUtil(Context context, CollectedCallBack collectedCallBack)
    {
        this.context = context;
        this.collectedCallBack = collectedCallBack;
    }

    public SenSorOrder getTmpOrder(String model, String precision)
    {
        return new SenSorOrder(OrderBuilder.getTmpOrder(PREFIX, model, precision), DeviceConstants.TYPE_TMP);
    }

    public SenSorOrder getRevOrder(String model)
    {
        return new SenSorOrder(OrderBuilder.getRevOrder(PREFIX), DeviceConstants.TYPE_REV);
    }

    public SenSorOrder getVibOrder(String model, String type, String precision)
    {
        return new SenSorOrder(OrderBuilder.getVibOrder(type, PREFIX, precision), VIB[indexOf(VIB, type)]);
    }

    /**
     * An EWG01P answers a wave order with its status frame, other models with a wave frame.
     */
    public SenSorOrder getWaveOrder(String type, String precision, String posNums, String model)
    {
        String[] types = Constants.MODEL_EWG01P.equals(model) ? WAVE_ALL : WAVE;
        return new SenSorOrder(OrderBuilder.getVibWaveOrder(type, PREFIX, precision, posNums, model),
                types[indexOf(VIB, type)]);
    }

    public void startCheck(Sensor sensor, SenSorOrder senSorOrder)
    {
        stopCheckout();
        this.sensor = sensor;
        this.senSorOrder = senSorOrder;
        check();
    }

    public void stopCheckout()
    {
        handler.removeCallbacks(next);
        senSorOrder = null;
    }

    private void check()
    {
        final SenSorOrder current = senSorOrder;
        BluetoothClient client = ClientManager.getClient(context);
        if (client.getConnectStatus(sensor.getMac()) != com.inuker.bluetooth.library.Constants.STATUS_CONNECTED)
        {
            fail("传感器未连接");
            return;
        }
        awaited = current;
        client.notify(sensor.getMac(), Constants.SERVICE_UUID, Constants.NOTIFY_CHAR_UUID, notifyResponse);
        client.write(sensor.getMac(), Constants.SERVICE_UUID, Constants.WRITE_CHAR_UUID,
                CommandCodec.hexToBytes(current.getOrder()), code -> {
                    if (code != com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS && current == senSorOrder)
                    {
                        fail("采集指令发送失败");
                    }
                });
    }

    private void fail(String description)
    {
        senSorOrder = null;
        collectedCallBack.onCollectAbnormal(description);
    }

    /**
     * Reads a frame by the order's type; the DeviceConstants fields are passed on, as DataParser
     * compares types by identity.
     */
    private static SensorData parse(String type, byte[] frame)
    {
        SensorData data = new SensorData();
        int i;
        if (DeviceConstants.TYPE_TMP.equals(type))
        {
            data.getTmpData().setTmpValue(DataParser.parseDecimalValue(frame));
        } else if (DeviceConstants.TYPE_REV.equals(type))
        {
            DataParser.parseStatusFrame(DeviceConstants.TYPE_REV, frame);
            data.getRevData().setRevValue(String.valueOf((int) DataParser.getLastValues()[3]));
        } else if ((i = indexOf(VIB, type)) >= 0)
        {
            data.getVibData().setValue(i, DataParser.parseSignedReading(frame));
        } else if ((i = indexOf(WAVE, type)) >= 0)
        {
            data.getVibWaveData().setValue(i, Arrays.toString(DataParser.parseSamples(WAVE[i], frame)));
        } else if ((i = indexOf(WAVE_ALL, type)) >= 0)
        {
            data.getVibWaveData().setValue(i, Arrays.toString(DataParser.parseStatusFrame(WAVE_ALL[i], frame)));
        }
        return data;
    }

    private static int indexOf(String[] types, String type)
    {
        return Arrays.asList(types).indexOf(type);
    }
}
