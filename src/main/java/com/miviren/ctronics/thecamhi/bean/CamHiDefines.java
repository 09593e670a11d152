package com.miviren.ctronics.thecamhi.bean;

import com.velrevia.tools.Packet;

/** The app's own camera command codes and structs, beside the SDK's VelreViaDefines. */
public class CamHiDefines {

    /** Registers (16690) or unregisters (16691) the phone's push with the camera: channel, push handle, hours since 1970, enable. */
    public static class HI_P2P_ALARM_TOKEN_INFO {
        public static byte[] parseContent(int channel, int token, int hours, int enable) {
            byte[] out = new byte[16];
            int[] fields = {channel, token, hours, enable};
            for (int i = 0; i < fields.length; i++) System.arraycopy(Packet.intToByteArray_Little(fields[i]), 0, out, i * 4, 4);
            return out;
        }
    }

    /** The push server the camera sends its alarms to (16734 get, 16735 set): a 32-byte C string. */
    public static class HI_P2P_ALARM_ADDRESS {
        public byte[] szAlarmAddr = new byte[32];

        public HI_P2P_ALARM_ADDRESS(byte[] data) {
            System.arraycopy(data, 0, szAlarmAddr, 0, Math.min(data.length, 32));
        }

        public static byte[] parseContent(String address) {
            return Packet.stringToBytes(address, 32);
        }
    }
}
