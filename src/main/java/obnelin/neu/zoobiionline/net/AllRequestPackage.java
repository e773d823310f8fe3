/*
 * Static helpers for the binary packet format, a 6-byte header (0x03, the command byte, a 4-byte
 * big-endian body length) followed by the body. AllRequest uses getByteArrayLength,
 * getSubByteArray and getMergeByteArray to read and reassemble replies, while getPhotoContentByte
 * builds an outgoing packet. The other readers take fields at fixed offsets: the session at byte
 * 8, six time bytes at 16, and the body after 22 or 28 bytes.
 */
package obnelin.neu.zoobiionline.net;

public class AllRequestPackage {
    /**
     * 获取图片文件上传byte数组
     *
     * @param cmd
     * @param contentByte
     * @return
     */
    public static byte[] getPhotoContentByte(int cmd, byte[] contentByte) {

        // 构造 包
        int packageLength = contentByte.length + 6;
        // Header takes 6 bytes, so e.g. a 10-byte body gives a 16-byte packet.
        byte[] packageData = new byte[packageLength];

        int right = 0;

        int index = 0;


        // 包头
        packageData[index++] = (byte) (0x03 & 0xFF);
        // 命令
        packageData[index++] = (byte) (cmd & 0xff);

        byte[] dataLen;

        // body 总长度
        dataLen = toHH(contentByte.length);
        // Body length goes into bytes 2 to 5, most significant byte first.
        packageData[index++] = dataLen[0];
        packageData[index++] = dataLen[1];
        packageData[index++] = dataLen[2];
        packageData[index++] = dataLen[3];

        // Body starts at index 6, right after the header; right is the source offset and is always
        // 0.
        System.arraycopy(contentByte, right, packageData, index, contentByte.length);

        return packageData;
    }

    /**
     * 将 int 转换为 byte[]
     *
     * @param n int值
     * @return byte[]
     */
    public static byte[] toHH(int n) {
        // Big-endian: e.g. 300 becomes 00 00 01 2c.
        byte[] b = new byte[4];
        b[3] = (byte) (n & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[0] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /**
     * 从数据包中获取数据包总长度
     *
     * @param oldArray
     * @return
     */
    public static int getByteArrayLength(byte[] oldArray) {
        int result = 0;
        byte[] packageLength = new byte[4];
        // Reads header bytes 2 to 5, so the array needs at least 6 bytes.
        System.arraycopy(oldArray, 2, packageLength, 0, packageLength.length);
        result = byte2int(packageLength);
        return result;
    }

    /**
     * bytes转换为long
     *
     * @param bytes
     * @return
     */
    public static long getLong(byte[] bytes) {
        // Little-endian, with bytes[0] least significant, unlike byte2int: e.g. 01 followed by
        // seven zero bytes gives 1.
        long result = (((long) (bytes[7] & 0xff)) << 56) | (((long) (bytes[6] & 0xff)) << 48)
                | (((long) (bytes[5] & 0xff)) << 40) | (((long) (bytes[4] & 0xff)) << 32)
                | (((long) (bytes[3] & 0xff)) << 24) | (((long) (bytes[2] & 0xff)) << 16)
                | (((long) (bytes[1] & 0xff)) << 8) | ((long) (0xff & bytes[0]));
        return result;
    }

    /**
     * 获取时间
     *
     * @param oldArray
     * @return
     */
    public static String getByteArrayTime(byte[] oldArray) {
        byte[] newArray = new byte[6];
        // Six bytes from offset 16, written as hex pairs each followed by a space.
        System.arraycopy(oldArray, 16, newArray, 0, newArray.length);
        return toHexString(newArray);
    }

    /**
     * 获取数据包中的session
     *
     * @param data
     * @return
     */
    public static long getByteArraySession(byte[] data) {
        byte[] newArray = new byte[8];
        // Bytes 8 to 15, read little-endian through getLong.
        System.arraycopy(data, 8, newArray, 0, newArray.length);
        return getLong(newArray);
    }


    /**
     * 获取文本字符串byte[]
     *
     * @param oldArray
     * @return
     */
    public static byte[] getSubByteArray(byte[] oldArray) {
        // Drops the 6-byte header; an array shorter than 6 bytes gives a negative size and throws.
        byte[] byte_text = new byte[oldArray.length - 6];
        System.arraycopy(oldArray, 6, byte_text, 0, byte_text.length);
        return byte_text;
    }

    /**
     * 获取文本字符串byte[]（跳过前22字节）
     *
     * @param oldArray
     * @return
     */
    public static byte[] getSubByteRecordArray(byte[] oldArray) {
        // Same as getSubByteArray but skips 22 bytes; input needs at least 22.
        byte[] byte_text = new byte[oldArray.length - 22];
        System.arraycopy(oldArray, 22, byte_text, 0, byte_text.length);
        return byte_text;
    }

    /**
     * 获取文本字符串byte[]（跳过前28字节）
     *
     * @param oldArray
     * @return
     */
    public static byte[] getSubByteRecordArray2(byte[] oldArray) {
        // Skips 28 bytes; input needs at least 28.
        byte[] byte_text = new byte[oldArray.length - 28];
        System.arraycopy(oldArray, 28, byte_text, 0, byte_text.length);
        return byte_text;
    }

    public static byte[] getMergeByteArray(byte[] oldData, byte[] newData) {
        // New array holding oldData followed by newData; neither input is changed.
        byte[] brandNewData = new byte[oldData.length + newData.length];
        System.arraycopy(oldData, 0, brandNewData, 0, oldData.length);
        System.arraycopy(newData, 0, brandNewData, oldData.length, newData.length);

        return brandNewData;
    }

    // 大端序 byte[4] 转 int
    public static int byte2int(byte[] b) {

        int mask = 0xff;

        int temp = 0;

        int res = 0;

        // Shifts in one byte per pass, first byte most significant: 00 00 01 00 gives 256, and a
        // first byte of 0x80 or more gives a negative int.
        for (int i = 0; i < 4; i++) {

            res <<= 8;

            temp = b[i] & mask;

            res |= temp;

        }

        return res;

    }

    public static int byteToint(byte srcByte) {
        // Unsigned value of the byte, e.g. (byte) -1 gives 255.
        return 0xFF & srcByte;
    }

    public static String toHexString(byte[] data) {
        StringBuilder returnValue = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            int num = data[i] & 0xff;
            // Values up to 0x0f get a leading zero, so 0x0a gives "0a " and 0xff gives "ff ".
            if (num > 0x0f)
                returnValue.append(Integer.toHexString(num) + " ");
            else
                returnValue.append("0" + Integer.toHexString(num) + " ");
        }
        return returnValue.toString();
    }
}
