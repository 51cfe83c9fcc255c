/*
 * Wraps the sensor client library behind one shared object that handles Bluetooth checks, binding,
 * connecting, connection-status listening, and collection of temperature, rotational speed,
 * vibration values and waveforms. Each collect call stores a tag, its listener, the current sensor
 * and a new order, then starts polling through a single CollectionUtil, which reports back through
 * collectedCallBack. That callback reads the stored tag when each result arrives, so the most
 * recent collect call decides how every later result or failure is routed. stopCollect halts
 * whatever collection is running.
 */
package com.alvatra.wsensor.expertwirelesssensordemo.manager;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvatra.wsensor.expertcollect.BleConnectInf;
import com.alvatra.wsensor.expertcollect.ClientManager;
import com.alvatra.wsensor.expertcollect.CollectedCallBack;
import com.alvatra.wsensor.expertcollect.entity.SenSorOrder;
import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.alvatra.wsensor.expertcollect.entity.SensorData;
import com.alvatra.wsensor.expertcollect.util.CollectionUtil;
import com.alvatra.wsensor.expertwirelesssensordemo.view.UIHelper;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;

public class WirelessSensorManager
{
    /**
     * Created lazily by the first collect call and reused afterward, so all collection kinds share
     * one poller.
     */
    private CollectionUtil collectionUtil;
    TemperatureListener temperatureListener;
    RevListener revListener;
    CollectDataListener collectDataListener;
    /**
     * The kind of the last accepted collect request; collectedCallBack uses it to choose which
     * value to read and which listeners to call.
     */
    String collectTag;
    /**
     * The one status listener currently registered with the client, kept so that it can be
     * unregistered later.
     */
    public BleConnectStatusListener mBleConnectStatusListener;
    /**
     * The address that the current status listener was registered under, used to unregister it on
     * the next registration.
     */
    private String mConnectStatusMac;


    /**
     * Holds the sensor and order from the latest collect call; each call overwrites them.
     */
    SenSorOrder senSorOrder;
    Sensor sensor;

    private static WirelessSensorManager instance;

    private WirelessSensorManager()
    {
    }

    /**
     * Creates the instance on the first call, and every later call returns the same object, so
     * callers share listeners and collection state.
     */
    public static WirelessSensorManager getInstance()
    {
        if (instance == null)
        {
            synchronized (WirelessSensorManager.class)
            {
                if (instance == null)
                {
                    instance = new WirelessSensorManager();
                }
            }

        }
        return instance;
    }

    /**
     * 检查蓝牙开关是否开启
     * @return true- 打开,false-关闭
     */
    public boolean checkBluetoothSwitch(Context mContext)
    {
       // Reads the Bluetooth switch state only; it does not prompt the user or change anything.
       return  ClientManager.getClient(mContext).isBluetoothOpened();
    }

    /**
     * 打开蓝牙设置页面
     */
    public void openBluetooth(Context mContext)
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // This flag lets the settings screen be started from a context that is not an Activity,
        // such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 如果检测到蓝牙开关未打开,则弹出提示框
     */
    public void checkAndOpenBluetooth(Context mContext)
    {
        // When Bluetooth is already on, nothing is shown; otherwise confirming the dialog opens
        // the Bluetooth settings screen.
        boolean isOpenBule = ClientManager.getClient(mContext).isBluetoothOpened();
        //蓝牙开关未打开,弹出提示框,引导
        if (!isOpenBule)
        {
            UIHelper.showConfirmDialog(mContext, "提示", "蓝牙开关未打开,请在设置->蓝牙 中打开",new UIHelper.ConfirmClickListener()
            {
                @Override
                public void onConfirmClick()
                {
                    openBluetooth(mContext);
                }
            });
        }
    }

    /**
     * 绑定传感器
     */
    public void bindSensor(Context mContext,String _address)
    {
        /**
         * 想绑定另一个传感器,需要把之前的传感器解除链接
         */
        String currentAddress=ClientManager.getClientManager().getBindedSensor(mContext);
        // With no sensor bound yet, the new address is bound directly. If a sensor is bound and
        // connected, it is disconnected first, even when its address is the same as the one being
        // bound.
        if (!TextUtils.isEmpty(currentAddress))
        {
            boolean isConnect = ClientManager.getClientManager().isConnected(mContext);
            /**
             * 绑定了新的传感器,需要将之前的传感器断开链接
             */
            if (isConnect)
            {
                ClientManager.getClientManager().disconnectBle(mContext,currentAddress);
            }
        }
        ClientManager.getClientManager().bindSensor(mContext,_address);
    }

    /**
     * 蓝牙链接
     *
     * @param _adress 蓝牙mac地址
     */
    public void connectBle(Context mContext, String _adress, final ConnectResponseListener connectResponseListener)
    {

        // The listener hears only the outcome of this attempt; later connection changes need
        // registerConnectStatusListener.
        ClientManager.getClientManager().connectBle(mContext, _adress, new BleConnectInf()
        {
            @Override
            public void connectBleResponse(int code, String elect)
            {
                // 0: 连接成功, -1: 连接失败
                if (code == 0)
                {

                    // The listener may be null, and then the result is dropped.
                    if (connectResponseListener!=null)
                    {
                        connectResponseListener.result(true);
                    }

                   // Reads the sensor the library now treats as current, right after a successful
                   // connect.
                   Sensor sensor= Sensor.getCurrentSensor(mContext);
                    String text="传感器类型: " + sensor.getSensorType() + "\n" +
                            "传感器版本号: " + sensor.getSoftCode() + "\n" +
                            "传感器SN: " + sensor.getSnCode();
                } else if (code == -1)
                {
                    if (connectResponseListener!=null)
                    {
                        connectResponseListener.result(false);
                    }

                }
            }
        });
    }

    /**
     * 断开链接
     *
     * @param _adress
     */
    public void disconnectBle(Context mContext, String _adress)
    {
        ClientManager.getClientManager().disconnectBle(mContext, _adress);
    }

    /**
     * 获取连接状态
     * @param mContext
     * @return
     */
    public boolean getConnectStatus(Context mContext)
    {
       // Takes no address; the client library decides which sensor the status refers to.
       return ClientManager.getClientManager().isConnected(mContext);
    }

    /**
     * 注册链接状态监听器
     * @param mContext
     * @param macAddess 蓝牙地址
     * @param connectStatusListener 监听器
     */
    public void registerConnectStatusListener(Context mContext, String macAddess,final ConnectStatusListener connectStatusListener)
    {
        // Each call removes and replaces the previously registered listener.
        if (mBleConnectStatusListener != null) {
            ClientManager.getClient(mContext).unregisterConnectStatusListener(mConnectStatusMac, mBleConnectStatusListener);
        }
        // Stored before registering, so that the next call or unregister can find this listener
        // again.
        mConnectStatusMac = macAddess;
        mBleConnectStatusListener = new BleConnectStatusListener() {

            @Override
            public void onConnectStatusChanged(String mac, int status) {
                // Only these two status codes reach the listener; any other value is ignored.
                if (status == 16) {
                    //已连接
                    if (connectStatusListener!=null)
                        connectStatusListener.result(true);
                }else if (status == 32) {
                    //断开连接
                    if (connectStatusListener!=null)
                        connectStatusListener.result(false);
                }
            }
        };
        ClientManager.getClient(mContext).registerConnectStatusListener(macAddess, mBleConnectStatusListener);
    }

    /**
     * 取消注册监听器
     * @param mContext
     * @param macAddess 蓝牙地址
     */
    public void unregisterConnectStatusListener(Context mContext,String macAddess)
    {
        // Removes the stored listener under the address given here, which must match the address
        // it was registered with to take effect. The field is left set.
        ClientManager.getClient(mContext).unregisterConnectStatusListener(macAddess, mBleConnectStatusListener);
    }

    /**
     * 采集温度
     */
    public void collectTmp(Context mContext,TemperatureListener temperatureListener)
    {
        this.temperatureListener=temperatureListener;
        // The tag is set before polling starts, so results from a collection already running are
        // reported as temperature from this point on.
        collectTag=CollectTag.TMP;
        // Created once with the application context and the shared callback; later contexts do
        // not replace it.
        if (collectionUtil == null) {
            collectionUtil = new CollectionUtil(mContext.getApplicationContext(), collectedCallBack);
        }
        sensor = Sensor.getCurrentSensor(mContext);
        // Builds a temperature order for the current sensor's type and starts polling, which
        // replaces any order already running.
        senSorOrder = collectionUtil.getTmpOrder(sensor.getSensorType(), "0.95");
        collectionUtil.startCheck(sensor, senSorOrder);
    }

    /**
     * 采集转速
     */
    public void collectRev(Context mContext,RevListener revListener)
    {
        // This listener is stored even when the sensor is refused below, and the tag also switches
        // to REV.
        this.revListener=revListener;
        if (collectionUtil == null) {
            collectionUtil = new CollectionUtil(mContext.getApplicationContext(), collectedCallBack);
        }
        collectTag=CollectTag.REV;
        sensor = Sensor.getCurrentSensor(mContext);
        // Rev needs an EWG01P sensor. Otherwise a toast is shown and a running poll stops, so the
        // refusal is the only answer.
        if (!sensor.isEwg01p())
        {
            Toast.makeText(mContext,"非EWG01P传感器,不具备测转速",Toast.LENGTH_SHORT).show();
            collectionUtil.stopCheckout();
        }else
        {
            // Reached only for an EWG01P sensor; polling restarts with a rotational speed order.
            senSorOrder = collectionUtil.getRevOrder(sensor.getSensorType());
            collectionUtil.startCheck(sensor, senSorOrder);
        }
    }

    /**
     * 采集各种类型数据
     * @param mContext
     * @param collectTag 采集类型，加速度、速度、位移、加速度波形、速度波形、位移波形
     *                   使用CollectTag.xxx
     * @param collectDataListener 数据回调
     */
    public void collectData(Context mContext,String collectTag,CollectDataListener collectDataListener)
    {
        // An unknown or empty tag is rejected here, before any field changes, so a collection
        // already running keeps its previous tag and listener.
        String type= Util.getCollectType(collectTag);
        if (TextUtils.isEmpty(type))
        {
            Toast.makeText(mContext,"采集类型不存在",Toast.LENGTH_SHORT).show();
        }else
        {
            // The tag and listener are set before the sensor check, so the REV refusal below still
            // leaves them changed.
            this.collectTag=collectTag;
            this.collectDataListener=collectDataListener;
            if (collectionUtil == null) {
                collectionUtil = new CollectionUtil(mContext.getApplicationContext(), collectedCallBack);
            }
            sensor = Sensor.getCurrentSensor(mContext);

            // Each of the eight tags that Util accepts has a branch here that sets senSorOrder, so
            // startCheck always gets an order built in this call, unless the REV branch returns
            // first.
            if (TextUtils.equals(collectTag,CollectTag.TMP))
            {
                senSorOrder = collectionUtil.getTmpOrder(sensor.getSensorType(), "0.95");
            }else if (TextUtils.equals(collectTag,CollectTag.REV))
            {
                if (!sensor.isEwg01p())
                {
                    Toast.makeText(mContext,"非EWG01P传感器,不具备测转速",Toast.LENGTH_SHORT).show();
                    // A running poll stops, so the refusal is the only answer.
                    collectionUtil.stopCheckout();
                    return;
                }
                senSorOrder = collectionUtil.getRevOrder(sensor.getSensorType());
            }else if (TextUtils.equals(collectTag,CollectTag.ACC)
                    ||TextUtils.equals(collectTag,CollectTag.SPEED)
                    ||TextUtils.equals(collectTag,CollectTag.DIS))
            {
                // Uses the type name from Util; for example, SPEED gives COLLECTION_TYPE_SPEED.
                senSorOrder =collectionUtil.getVibOrder(sensor.getSensorType(),type,"00");
            }
            else if (TextUtils.equals(collectTag,CollectTag.ACC_WAVE))
            {
                // Util passed the wave tag through unchanged, so it is replaced with the vibration
                // type here; for example, ACC_WAVE becomes COLLECTION_TYPE_ACCELERATION.
                type="COLLECTION_TYPE_ACCELERATION";
                senSorOrder=collectionUtil.getWaveOrder(type,"00","08",sensor.getSensorType());
            } else if (TextUtils.equals(collectTag,CollectTag.SPEED_WAVE))
            {
                type="COLLECTION_TYPE_SPEED";
                senSorOrder=collectionUtil.getWaveOrder(type,"00","08",sensor.getSensorType());
            }else if (TextUtils.equals(collectTag,CollectTag.DIS_WAVE))
            {
                type="COLLECTION_TYPE_DISPLACEMENT";
                senSorOrder=collectionUtil.getWaveOrder(type,"00","08",sensor.getSensorType());
            }
            collectionUtil.startCheck(sensor, senSorOrder);
        }
    }

    /**
     * 停止采集 (采集所有只要调用此方法)
     */
    public void stopCollect()
    {
        // If no collect call has run yet, there is no poller and nothing happens.
        if (collectionUtil!=null)
        {
            collectionUtil.stopCheckout();
        }
    }

    /**
     * Created together with the singleton, so every CollectionUtil gets this same callback.
     * Listener fields are only ever set, never cleared, so for TMP or REV both the dedicated
     * listener and collectDataListener receive the value if each was set by an earlier call.
     */
    public CollectedCallBack collectedCallBack=new CollectedCallBack() {
        @Override
        public void informData(SensorData sensorData)
        {

                // Results are matched by the current tag, not by the kind of data that arrived, so
                // a result that comes in after the tag changes is read as the new kind.
                if (TextUtils.equals(collectTag, CollectTag.TMP)) {
                    SensorData.TmpData tmpData = sensorData.getTmpData();
                    if (temperatureListener!=null)
                    {
                        temperatureListener.result(true,tmpData.getTmpValue());
                    }
                    if (collectDataListener!=null)
                    {
                        collectDataListener.result(true,tmpData.getTmpValue());
                    }
                } else if (TextUtils.equals(collectTag, CollectTag.REV)) {
                    SensorData.RevData revData = sensorData.getRevData();
                    if (revListener!=null)
                    {
                        revListener.result(true,revData.getRevValue());
                    }
                    if (collectDataListener!=null)
                    {
                        collectDataListener.result(true, revData.getRevValue());
                    }
                } else if (TextUtils.equals(collectTag, CollectTag.ACC)) {
                    // Vibration values go only to collectDataListener; no dedicated listener
                    // exists for them.
                    SensorData.VibData vibData = sensorData.getVibData();
                    if (collectDataListener!=null)
                    {
                        collectDataListener.result(true, vibData.getAccValue());
                    }
                }else if (TextUtils.equals(collectTag, CollectTag.SPEED)) {
                    SensorData.VibData vibData = sensorData.getVibData();
                    if (collectDataListener!=null)
                    {
                        collectDataListener.result(true, vibData.getSpeedValue());
                    }
                }
                else if (TextUtils.equals(collectTag, CollectTag.DIS)) {
                    SensorData.VibData vibData = sensorData.getVibData();
                    if (collectDataListener!=null)
                    {
                        collectDataListener.result(true, vibData.getDisValue());
                    }
                }
                else if (TextUtils.equals(collectTag, CollectTag.ACC_WAVE)) {
                    SensorData.VibWaveData vibData = sensorData.getVibWaveData();
                    if (collectDataListener!=null)
                    {
                        // Appending an empty string converts the wave value to text for the
                        // listener.
                        collectDataListener.result(true,vibData.getAccValue()+"");
                    }
                }else if (TextUtils.equals(collectTag, CollectTag.SPEED_WAVE)) {
                    SensorData.VibWaveData vibData = sensorData.getVibWaveData();
                    if (collectDataListener!=null)
                    {
                        collectDataListener.result(true, vibData.getSpeedValue()+"");
                    }
                }
                else if (TextUtils.equals(collectTag, CollectTag.DIS_WAVE)) {
                    SensorData.VibWaveData vibData = sensorData.getVibWaveData();
                    if (collectDataListener!=null)
                    {
                        collectDataListener.result(true, vibData.getDisValue()+"");
                    }
                }
        }


        @Override
        public void onCollectAbnormal(String description)

        {
            /**
             * 温度、转速 采集接口回调
             */
            if (TextUtils.equals(collectTag, CollectTag.TMP)) {
                if (temperatureListener!=null)
                {
                    temperatureListener.result(false,description);
                }
            } else if (TextUtils.equals(collectTag, CollectTag.REV)) {
                if (revListener!=null)
                {
                    revListener.result(false,description);
                }
            }
            if (collectDataListener!=null)
            {
                collectDataListener.result(false,description);
            }
        }
    };
}
