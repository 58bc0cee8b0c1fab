/*
 * Builds the byte frames sent to the bed: an 8-byte command frame carrying a 32-bit code, and a
 * 13-byte timer frame carrying the current clock time, the target time, a run mode and a memory
 * flag. Both start with a three-byte header and end with a checksum that caculeCheckSum derives
 * from every byte before it, so it has to be computed last, once all other slots are filled.
 */
package com.example.jalon.okimatandroid.bedlibrary;

import java.util.Calendar;
import java.util.Date;

class LHDataParse {


    //指令相关
    /**
     * 组装指令数据
     * @param orderCode 指令码
     * @return 返回数据
     */
    static byte[] getData(long orderCode, int crlModel){
        byte[] resultByte=new byte[8];
        //头帧
        resultByte[0]=(byte)(0xe5 & 0xff);
        resultByte[1]=(byte)(0xfe & 0xff);
        resultByte[2]=(byte)(0x16 & 0xff);
        //数据位
        resultByte[6] = (byte) (orderCode & 0x000000FF);
        resultByte[5] = (byte) ((orderCode >> 8) & 0xFF);
        resultByte[4] = (byte) ((orderCode >> 16) & 0xFF);
        resultByte[3] = (byte) ((orderCode >> 24) & 0xFF);
        //校验位
        resultByte[7]=caculeCheckSum(resultByte);
        return resultByte;
    }

    /**
     * 计算校验位
     * @param bytes 需要计算的数据
     * @return 校验位
     */
    private static byte caculeCheckSum(byte[] bytes){
        // Sums every byte except the last (the checksum slot), keeps the low 8 bits and inverts
        // them; Java bytes are signed, but the mask gives the same value as an unsigned sum mod
        // 256. Example, header E5 FE 16 then zeros: -27 + -2 + 22 = -7, masked to 0xF9, inverted
        // to 0x06.
        int sum=0;
        for (int i=0;i<bytes.length-1;i++){
            sum+=bytes[i];
        }
        sum=(sum&0xff);
        byte checkSum=(byte)sum;
        checkSum=(byte)~checkSum;
        return checkSum;
    }

    /**
     * 定时器设置
     * @param hour 小时
     * @param minute 分钟
     * @param runMode 运行模式
     * @param memory 是否使用记忆功能
     * @return 返回数据
     */
    static byte[] getClockData(int hour, int minute, int runMode, int memory){
        byte[] resultByte =new byte[13];
        //头帧
        resultByte[0]=(byte)(0xea & 0xff);
        resultByte[1]=(byte)(0xfe & 0xff);
        resultByte[2]=(byte)(0x16 & 0xff);

        // The current time comes from the device clock in the default time zone at the moment of
        // the call.
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date());
        int curHour=calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute=calendar.get(Calendar.MINUTE);
        //当前秒数
        resultByte[3]=(byte)calendar.get(Calendar.SECOND);
        //当前分钟数
        resultByte[4]=(byte)curMinute;
        //当前时间
        resultByte[5]=(byte)curHour;
        //设置分钟
        resultByte[6]=(byte)minute;
        //设置小时
        resultByte[7]=(byte)hour;
        resultByte[8]=0x11;
        resultByte[9]=0x22;
        //运行机理
        resultByte[10]=(byte)runMode;
        //是否使用记忆存储点
        if (memory==0){
            // 0 maps to 0xff; any other value, not only 1, maps to 0x04.
            resultByte[11]=(byte)0xff;
        }else {
            resultByte[11]=0x04;
        }
        //校验
        resultByte[12]=caculeCheckSum(resultByte);
        return resultByte;
    }
}
