package device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a wireless sensor on the air (a device: not rebuilt). It reads each order written
 * to it and answers with the frames a sensor sends, computed from the order and from its own state:
 * its identity (model, version, serial number), a surface temperature, a shaft speed and a sine
 * vibration. An order is the bytes [address, 0x80, code, 0x00, parameters..., byte sum]; an order
 * with a wrong sum gets no answer. A frame is [address, 0x80, code, sub-code, payload length,
 * payload..., byte sum]; multi-byte numbers are little-endian unless said.
 */
public class SensorDevice {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** As com.example.jardd.DeviceConstants lays them out: orders go to FFF2, frames come on FFF1. */
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private static final Map<String, SensorDevice> AIR = new HashMap<>();

    /** Vibration: counts around the offset; sensitivity (as the frames carry it) and unit per count of acceleration, speed, displacement. */
    private static final int OFFSET = 1000;
    private static final int AMPLITUDE = 100;
    private static final int[] SENSITIVITY = {10000, 10000, 1000};
    private static final double[] UNIT = {0.1, 0.1, 1.0};

    private final String model;
    private final int version;
    private final int serial;
    private final int temperature = 2537;
    private final int rpm = 120;

    /** @param version major * 100 + minor, e.g. 105 for 1.05 */
    public SensorDevice(String model, int version, int serial) {
        this.model = model;
        this.version = version;
        this.serial = serial;
    }

    /** The sensor at a valid address: one placed there, else an EWG01P whose serial number is the address's last two bytes. */
    public static synchronized SensorDevice at(String mac) {
        SensorDevice device = AIR.get(mac);
        if (device == null) {
            String[] b = mac.split(":");
            device = new SensorDevice("EWG01P", 105, Integer.parseInt(b[4] + b[5], 16));
            AIR.put(mac, device);
        }
        return device;
    }

    public static synchronized void place(String mac, SensorDevice device) {
        AIR.put(mac, device);
    }

    public List<byte[]> answer(byte[] order) {
        List<byte[]> frames = new ArrayList<>();
        if (order.length < 6 || (order[1] & 0xFF) != 0x80 || sum(order, order.length - 1) != order[order.length - 1]) {
            return frames;
        }
        int code = order[2] & 0xFF;
        int kind = (code >> 4) - 1;
        boolean ewg01p = "EWG01P".equals(model);
        switch (code) {
            case 0x55:
                ByteArrayOutputStream id = new ByteArrayOutputStream();
                id.write(version / 100);
                id.write(version % 100);
                byte[] name = model.getBytes(StandardCharsets.US_ASCII);
                id.write(name, 0, name.length);
                frames.add(frame(order, 0, id.toByteArray()));
                frames.add(frame(order, 1, new byte[]{(byte) (serial >> 8), (byte) serial}));
                break;
            case 0x61:
                frames.add(frame(order, 0, reading(temperature)));
                break;
            case 0x11:
            case 0x21:
            case 0x31:
                frames.add(frame(order, 0, reading((int) Math.round(rms(kind) * 100))));
                break;
            case 0x14:
            case 0x24:
            case 0x34:
                frames.add(frame(order, 0, wave(kind, order[4] & 0xFF, false)));
                break;
            case 0x71:
                if (ewg01p) {
                    frames.add(frame(order, 0, wave(0, 0, true)));
                }
                break;
            case 0x44:
                if (ewg01p) {
                    frames.add(frame(order, 0, wave((order[5] & 0xFF) >> 4, order[4] & 0xFF, true)));
                }
                break;
            default:
                break;
        }
        return frames;
    }

    private static double rms(int kind) {
        return AMPLITUDE * UNIT[kind] / Math.sqrt(2);
    }

    /** A reading: bytes 7-8 the whole part (big-endian, byte 7 zero: positive), byte 9 hundredths. */
    private static byte[] reading(int hundredths) {
        int whole = hundredths / 100;
        return new byte[]{0, 0, (byte) (whole >> 8), (byte) whole, (byte) (hundredths % 100)};
    }

    /**
     * Offset and sensitivity, then (status frame) temperature/100, peak-to-peak/100, rms/10 and rpm,
     * else three empty bytes; then {@code n} samples of one sine period.
     */
    private byte[] wave(int kind, int n, boolean status) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        le(out, OFFSET);
        le(out, SENSITIVITY[kind]);
        if (status) {
            le(out, temperature);
            le(out, (int) Math.round(2 * AMPLITUDE * UNIT[kind] * 100));
            le(out, (int) Math.round(rms(kind) * 10));
            out.write(rpm);
        } else {
            out.write(new byte[3], 0, 3);
        }
        for (int i = 0; i < n; i++) {
            le(out, OFFSET + (int) Math.round(AMPLITUDE * Math.sin(2 * Math.PI * i / n)));
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v) {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }

    private static byte[] frame(byte[] order, int sub, byte[] payload) {
        byte[] f = new byte[6 + payload.length];
        f[0] = order[0];
        f[1] = (byte) 0x80;
        f[2] = order[2];
        f[3] = (byte) sub;
        f[4] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 5, payload.length);
        f[f.length - 1] = sum(f, f.length - 1);
        return f;
    }

    private static byte sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            s += b[i] & 0xFF;
        }
        return (byte) s;
    }
}
