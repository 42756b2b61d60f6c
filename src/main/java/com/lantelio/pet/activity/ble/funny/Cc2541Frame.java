package com.lantelio.pet.activity.ble.funny;

/**
 * Command frames of the CC2541 toy, laid out as FunnyCatDevicesActivity writes them:
 * 0x0F, length (frame size - 2), command, body, checksum (1 + bytes from the command on, low byte).
 */
final class Cc2541Frame {

    private Cc2541Frame() {
    }

    static byte[] build(byte cmd, byte... body) {
        byte[] data = new byte[body.length + 4];
        data[0] = (byte) 0x0f;
        data[1] = (byte) (data.length - 2);
        data[2] = cmd;
        System.arraycopy(body, 0, data, 3, body.length);
        int sum = 1;
        for (int i = 2; i < data.length - 1; i++) {
            sum += data[i];
        }
        data[data.length - 1] = (byte) (sum & 0xff);
        return data;
    }
}
