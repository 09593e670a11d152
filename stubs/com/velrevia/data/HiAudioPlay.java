package com.velrevia.data;

/**
 * Stand-in for the vendor SDK's audio output (a device and its codecs, not rebuilt): it plays
 * nothing; it decodes G.711 A-law frames (audio type 0) to 16-bit PCM and gives that back.
 */
public class HiAudioPlay {

    /** True when the audio type can be decoded (0, G.711 A-law). */
    public boolean init(int audioType) {
        return audioType == 0;
    }

    public void setaudiotype(int audioType) {
    }

    /** The frame as 16-bit little-endian PCM, 2 bytes a sample; play makes no sound here. */
    public byte[] audioPlay(byte[] data, int len, boolean play) {
        byte[] pcm = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            int a = (data[i] ^ 0x55) & 0xff;
            int seg = (a & 0x70) >> 4;
            int t = (a & 0x0f) << 4;
            t = seg == 0 ? t + 8 : (t + 0x108) << (seg - 1);
            int sample = (a & 0x80) != 0 ? t : -t;
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    public void uninit() {
    }
}
