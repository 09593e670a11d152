package com.miviren.ctronics.thecamhi.bean;

import com.velrevia.tools.Packet;

import java.util.Arrays;

/** The app's own camera command codes and structs, beside the SDK's VelreViaDefines. */
public class CamHiDefines {

    /** A time as VelreViaDefines.STimeDay's 8 bytes: year (2), month (1-12), day, week day, hour, minute, second. */
    public static byte[] picLoadParseContent(int year, int month, int day, int wday, int hour, int min, int sec) {
        byte[] y = Packet.shortToByteArray_Little((short) year);
        return new byte[]{y[0], y[1], (byte) month, (byte) day, (byte) wday, (byte) hour, (byte) min, (byte) sec};
    }

    /** The request for one day's pictures on the card (16820): that day as a time. */
    public static class HI_P2P_GET_CAPTURE_ALLFILE_ONEDAY {
        public byte[] parseContent(int year, int month, int day) {
            return picLoadParseContent(year, month, day, 0, 0, 0, 0);
        }
    }

    /** The months that hold pictures on the card (16821): total, then date, total ints of the form yyyyMM. */
    public static class HI_P2P_CAPTURE_LIST_RESP {
        public int total;
        public byte[] date = new byte[0];

        public HI_P2P_CAPTURE_LIST_RESP(byte[] data) {
            if (data.length < 4) return;
            total = Packet.byteArrayToInt_Little(data, 0);
            date = Arrays.copyOfRange(data, 4, data.length);
        }
    }

    /** 4G state, operator as a code (0 CMCC, 1 CUCC, 2 CTCC): show name, show signal, quality, operator (4 ints). */
    public static class HI_P2P_SIGNAL_OPERATOR {
        public int s32ShowName, s32ShowSignal, s32SignalQuality, s32OperatorName;

        public HI_P2P_SIGNAL_OPERATOR(byte[] data) {
            if (data == null || data.length < 16) return;
            s32ShowName = Packet.byteArrayToInt_Little(data, 0);
            s32ShowSignal = Packet.byteArrayToInt_Little(data, 4);
            s32SignalQuality = Packet.byteArrayToInt_Little(data, 8);
            s32OperatorName = Packet.byteArrayToInt_Little(data, 12);
        }
    }

    /** 4G state, operator by name: show name, show signal, quality (3 ints), then the name (32 bytes). */
    public static class HI_P2P_GET_SIGNAL_OPERATOR_EXT {
        public int s32ShowName, s32ShowSignal, s32SignalQuality;
        public byte[] s32OperatorName = new byte[32];

        public HI_P2P_GET_SIGNAL_OPERATOR_EXT(byte[] data) {
            if (data == null || data.length < 44) return;
            s32ShowName = Packet.byteArrayToInt_Little(data, 0);
            s32ShowSignal = Packet.byteArrayToInt_Little(data, 4);
            s32SignalQuality = Packet.byteArrayToInt_Little(data, 8);
            s32OperatorName = Arrays.copyOfRange(data, 12, 44);
        }
    }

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
