/*
 * Turns device setting calls into byte frames and posts them over HTTP to the device address. Each
 * public send method builds a payload, usually a CommandProtocol code plus a two-byte parameter
 * via structSerialPortParam. sendCommand wraps the payload in a frame with a length and a
 * checksum, and sendData uploads it asynchronously through OkHttp3Util. A successful response
 * notifies the one registered NotifySyncInterface, with an extra call when the reply concerns a
 * laser X or Y adjustment. The instance is a lazily created singleton, so all callers share the
 * listener and the URL.
 */
package com.taltevik.app.http;

import android.util.Log;

import com.taltevik.app.constant.Constants;
import com.taltevik.app.utils.ByteUtils;
import com.taltevik.app.utils.OkHttp3Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpManager {

    private static final String TAG = "HttpManager";
    private boolean DEBUG = true;
    /**
     * The address is read once, when the single instance is built, and kept for every later
     * request.
     */
    private String url = Constants.getDeviceAddress() + "/api/v1/files/customdata";
    private static HttpManager mManager;

    private NotifySyncInterface notifySyncInterfaceListener;

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static HttpManager getInstance() {
        if (null == mManager) {
            synchronized (HttpManager.class) {
                if (null == mManager) {
                    mManager = new HttpManager();
                }
            }
        }
        return mManager;
    }

    /**
     * Like every send method, this returns before the device answers; the result arrives only
     * through the listener.
     */
    public void sendResetFactory() {
        byte[] data = structSerialPortParam(CommandProtocol.RESET_FACTORY, 1);
        sendCommand(data);
    }

    public void sendImageEnhancement(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.IMAGE_ENHANCEMENT, parameter);
        sendCommand(data);
    }

    public void sendWifiSwitch(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.WIFI_SWITCH, isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendPallet(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.PALLET, parameter);
        sendCommand(data);
    }

    /**
     * Bypasses structSerialPortParam and sends a fixed seven-byte payload, so the frame length
     * byte is 07.
     */
    public void sendPallet1() {
        byte[] data = new byte[] {0x02, 0x00, 0x04, 0x00, 0x00, 0x00, 0x02};
        sendCommand(data);
    }

    public void sendLaserCoordinateColor(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.LASER_COORDINATE_COLORS, parameter);
        sendCommand(data);
    }

    public void sendLaserAdjust(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.LASER_ADJUST, isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendLaserAdjustX(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.LASER_ADJUST_X, parameter);
        sendCommand(data);
    }

    public void sendLaserAdjustY(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.LASER_ADJUST_Y, parameter);
        sendCommand(data);
    }

    /**
     * Both offsets are cut to 16 bits and appended high byte first after the code, making a
     * seven-byte payload. For example, left = -3 and down = 70000 give FF FD and 11 70, since
     * 70000 - 65536 = 4464 = 0x1170.
     */
    public void sendLaserAdjust(int left, int down) {
        byte[] header = CommandProtocol.LASER_ADJUST_XY;

        byte[] params1 = commandWordsToBytes(new short[] { (short) left });

        byte[] params2 = commandWordsToBytes(new short[] { (short) down });

        byte[] data = new byte[header.length + params1.length + params2.length];
        System.arraycopy(header, 0, data, 0, header.length);
        int destPos = header.length;
        System.arraycopy(params1, 0, data, destPos, params1.length);
        destPos += params1.length;
        System.arraycopy(params2, 0, data, destPos, params2.length);

        sendCommand(data);

    }

    public void sendLaserAdjustmentCoordinateSave() {
        byte[] data = structSerialPortParam(CommandProtocol.LASER_ADJUST_COORDINATE_SAVE, 1);
        sendCommand(data);
    }

    public void sendLightingSwitch(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.LIGHTING_SWITCH, isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendAutoPowerOff(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.AUTO_POWER_OFF,  isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendAutoDormancy(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.AUTO_DORMANCY,  isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendSDStatus(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.SD_STATUS,  parameter);
        sendCommand(data);
    }

    public void sendSlap(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.SLAP,  isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendFreeze(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.FREEZE,  parameter);
        sendCommand(data);
    }

    public void sendGPS(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.GPS,  isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendStartScope(boolean isOpen) {
        // Unlike the other switches, true sends 0 and false sends 1.
        byte[] data = structSerialPortParam(CommandProtocol.SCOPE,  isOpen ? 0 : 1);
        sendCommand(data);
    }

    public void sendWorkIndicatorLight(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.WORK_INDICATOR_LIGHT,  isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendChargeIndicatorLight(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.CHARGE_INDICATOR_LIGHT,  isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendHotTrack(boolean isOpen) {
        byte[] data = structSerialPortParam(CommandProtocol.HOT_TRACK, isOpen ? 1 : 0);
        sendCommand(data);
    }

    public void sendWifiConnectionInstruction(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.WIFI_CONNECTION_INSTRUCTION,  parameter);
        sendCommand(data);
    }

    public void sendAutoPowerOffTime(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.AUTO_POWER_OFF_TIME,  parameter);
        sendCommand(data);
    }

    public void sendAutoDormancyTime(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.AUTO_DORMANCY_TIME,  parameter);
        sendCommand(data);
    }

    public void sendAmplification(int parameter) {
        byte[] data = structSerialPortParam(CommandProtocol.AMPLIFICATION,  parameter);
        sendCommand(data);
    }

    public void sendContrast(int value) {
        byte[] data = structSerialPortParam(CommandProtocol.CONTRAST,  value);
        sendCommand(data);
    }

    public void sendLuminance(int value) {
        byte[] data = structSerialPortParam(CommandProtocol.LUMINANCE,  value);
        sendCommand(data);
    }

    public void sendHeartBeat() {
        // The parameter is 0, so the payload is 06 00 17 00 00.
        byte[] data = structSerialPortParam(CommandProtocol.HEART_BEAT,  0);
        sendCommand(data);
    }

    // each short becomes two bytes, high byte first
    private byte[] commandWordsToBytes(short[] params) {
        byte[] data = new byte[params.length * 2];
        for (int i = 0; i < params.length; i ++) {
            // The cast keeps only the low eight bits, so -1 becomes FF FF and 0x1234 becomes 12
            // 34.
            data[2 * i] = (byte) (params[i] >> 8);
            data[2 * i + 1] = (byte) (params[i] >> 0);
        }
        return data;
    }

    /**
     * Values outside the short range wrap rather than fail. With the three-byte codes used here,
     * the payload is five bytes.
     */
    private byte[] structSerialPortParam(byte[] cmd, int param) {
        byte[] params = commandWordsToBytes(new short[] { (short) param });

        byte[] data = new byte[cmd.length + params.length];
        System.arraycopy(cmd, 0, data, 0, cmd.length);
        System.arraycopy(params, 0, data, cmd.length, params.length);
        return data;
    }

    // frame: head, payload length, payload, XOR checksum of length and payload, end
    private void sendCommand(byte[] params) {
        // The length byte is the payload length cast to a byte, so a payload over 255 bytes would
        // wrap.
        byte[] head = new byte[] {CommandProtocol.FRAME_HEAD[0], CommandProtocol.FRAME_HEAD[1], (byte) params.length};
        byte[] command = new byte[head.length + params.length + 1 + 1];
        System.arraycopy(head, 0, command, 0, head.length);
        int destPos = head.length;
        System.arraycopy(params, 0, command, destPos, params.length);
        destPos += params.length;

        // The checksum starts from the length byte and reads params[0] directly, so an empty
        // payload throws. For example, sendPallet(3) gives payload 06 00 04 00 03 and checksum
        // 05^06^00^04^00^03 = 04, framed as 55 AA 05 06 00 04 00 03 04 F0.
        byte checkSum = (byte) (head[2] ^ params[0]);
        for (int i = 1; i < params.length; i++) {
            checkSum ^= params[i];
        }
        command[destPos++] = checkSum;

        System.arraycopy(CommandProtocol.FRAME_END, 0, command, destPos, CommandProtocol.FRAME_END.length);

        // Every frame is logged, because DEBUG is initialised to true.
        if (DEBUG) Log.v(TAG, ByteUtils.bytes2String(command));

        sendData(command);
    }

    private void sendData(byte[] params) {

        OkHttp3Util.uploadBytes(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the listener is not told.
                Log.e(TAG, "onFailure: " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean success = response.isSuccessful();
                // The body is read before the success check, so it is consumed whether or not the
                // status is a success.
                byte[] result = response.body().bytes();
                if (success) {
                    if (notifySyncInterfaceListener != null) {
                        notifySyncInterfaceListener.onSendCommSucc();
                    }

                    // Offsets 3 to 5 are where sendCommand places the command code. 06 00 07 or 06
                    // 00 08 matches LASER_ADJUST_X or LASER_ADJUST_Y. A shorter body is no laser
                    // answer.
                    if (result.length >= 6 && result[3] == 0x06 && result[4] == 0x00 &&
                            (result[5] == (byte)0x07 || result[5] == (byte)0x08)) {
                        if (notifySyncInterfaceListener != null) {
                            notifySyncInterfaceListener.onSendLaserCommSucc();
                        }
                    }
                }
            }
        });


    }

    /**
     * Replaces any earlier listener. It may be null, and each callback checks for that.
     */
    public void setNotifySyncInterfaceListener(NotifySyncInterface notifySyncInterfaceListener) {
        this.notifySyncInterfaceListener = notifySyncInterfaceListener;
    }

    /**
     * onSendCommSucc fires for every successful response. onSendLaserCommSucc fires after it when
     * the reply carries a laser X or Y code.
     */
    public interface NotifySyncInterface {
        public void onSendCommSucc();
        public void onSendLaserCommSucc();
    }

}
