/*
 * Holds the integer IOTYPE codes that name camera commands and the byte layouts of their payloads,
 * as nested classes that each mirror one fixed-size record. A class's byte[] constructor decodes a
 * received payload only when it is at least as long as the size it checks; otherwise the fields
 * keep their defaults, and a null array throws a NullPointerException at the length check.
 * parseContent builds the outgoing buffer, which is zero-filled past the fields it writes, either
 * from the instance fields or, in the static variants, from arguments. Multi-byte integers are
 * converted only through Packet's _Little helpers, so the offsets here must match the device's
 * record layout byte for byte.
 */
package com.miviren.ctronics.thecamhi.bean;

import com.velrevia.content.VelreViaDefines;
import com.velrevia.tools.Packet;

public class OSCamHiDefines {


    /**
     * 以下为IOTYPE定义项
     */

    /**
     * IOTYPE 定义起始
     */
    /** 录像参数 */
    public static final int			HI_P2P_REC_INFO_GET							=0x10000;
    /**
     * Codes from 0x10000 upward mostly come in GET/SET pairs for one setting, usually on adjacent
     * values.
     */
    public static final int			HI_P2P_REC_INFO_SET							=0x10001;

    /** 抓拍配置 */
    public static final int			HI_P2P_SNAP_INFO_GET						=0x10002;
    public static final int			HI_P2P_SNAP_INFO_SET						=0x10003;

    public static final int			HI_P2P_GET_DEV_STATUS						=0x10004;
    public static final int			HI_P2P_SET_PIR_SENSI						=0x10005;
    public static final int			HI_P2P_GET_PIR_SENSI						=0x10006;

    /**L-DTIM设置*/
    public static final int			HI_P2P_SET_L_DTIM							=0x10007;
    public static final int			HI_P2P_GET_L_DTIM							=0x10008;

    /** 计划录像 */
    public static final int			HI_P2P_SET_PLAN_REC_INFO					=0x10009;
    public static final int			HI_P2P_GET_PLAN_REC_INFO					=0x1000a;

    /** 报警录像 */
    public static final int			HI_P2P_SET_ALARM_REC_INFO					=0x1000b;
    public static final int			HI_P2P_GET_ALARM_REC_INFO					=0x1000c;

    public static final int			HI_P2P_SET_REC_CHN							=0x1000d;
    public static final int			HI_P2P_GET_REC_CHN							=0x1000e;

    public static final int			HI_P2P_SET_WDR_PARAM						=0x1000f;
    public static final int			HI_P2P_GET_WDR_PARAM						=0x10010;

    public static final int			HI_P2P_SET_INFRARED_PARAM					=0x10011;
    public static final int			HI_P2P_GET_INFRARED_PARAM					=0x10012;

    public static final int			HI_P2P_SET_IMAGE_MODE_INFO					=0x10013;
    public static final int			HI_P2P_GET_IMAGE_MODE_INFO					=0x10014;

    /**
     * The codes do not keep one GET/SET order. Here SET is 0x10015 and GET is 0x10016, while the
     * REC_INFO pair puts GET first, so match a pair by name and not by its offset from the
     * partner.
     */
    public static final int			HI_P2P_GET_DISPLAY_INFO						=0x10016;
    public static final int			HI_P2P_SET_DISPLAY_INFO						=0x10015;

    /** 抓拍上传 */
    public static final int			HI_P2P_SET_SNAP_UPLOAD						=0x10018;
    public static final int			HI_P2P_GET_SNAP_UPLOAD						=0x10019;

    /**
     * 0x10017 sits between the display pair and the snap-upload pair, and later values such as
     * 0x1001B to 0x10039 are also listed out of numeric order. Check a new code against the whole
     * list for a clash by value.
     */
    public static final int			HI_P2P_DEF_DISPLAY_INFO						=0x10017;

    public static final int			HI_P2P_GET_LIGHTS							=0x1001C;
    public static final int			HI_P2P_SET_LIGHTS							=0x1001D;

    public static final int			HI_P2P_GET_SIGNAL_QUALITY					=0x1001B;//信号强度
    public static final int			HI_P2P_GET_VERSION_NO					    =0x1001F;
    public static final int			HI_P2P_GET_SIGNAL_OPERATOR_LITE				=0x1001E;
    public static final int			HI_P2P_GET_SIGNAL_OPERATOR_EXT_LITE		    =0x10020;
    public static final int			HI_P2P_GET_ICCID_IMEI					    =0x10023;
    public static final int			HI_P2P_GET_ALARM_SMD_PARAM				    =0x10024;
    public static final int			HI_P2P_SET_ALARM_SMD_PARAM				    =0x10025;
    public static final int			HI_P2P_GET_ALARM_SCHEDTIME				    =0x10026;
    public static final int			HI_P2P_SET_ALARM_SCHEDTIME				    =0x10027;
    public static final int			HI_P2P_GET_DEV_DNS_PARAM				    =0x10038;
    public static final int			HI_P2P_SET_DEV_DNS_PARAM				    =0x10039;

    /**获取设备工作模式 */
    public static final int			HI_P2P_GET_DEVICE_WORKING_MODE			    =0x10036;
    public static final int			HI_P2P_SET_DEVICE_WORKING_MODE			    =0x10037;
    public static final int			HI_P2P_DEV_DISENABLE_POWERMODE			    =0x1003B;

    /**设置LED灯开关 */
    public static final int			HI_P2P_SET_LED_SWITCH					    =0x10030;
    public static final int			HI_P2P_GET_LED_SWITCH					    =0x1002F;

    /** PTZ控制指令 */
    public static final int			HI_P2P_PTZ_CONTROL				            =0x1002B;
    public static final int			HI_P2P_AF_CONTROL				            =0x1002C;
    public static final int			HI_P2P_SET_PTZ_SPEED				        =0x1002E;
    public static final int			HI_P2P_GET_PTZ_SPEED				        =0x1002D;

    /**
     * Holds 23, far below the 0x10000 block around it, so it cannot collide with those IOTYPE
     * values.
     */
    public static final int			HI_P2P_PTZ_CTRL_ZOOM_FOCUS_MANUAL		    =23;// 手动变倍，变焦

    /** PTZ场景模式 */
    public static final int			HI_P2P_GET_SCENE_MODE					    =0x10034;
    public static final int			HI_P2P_SET_SCENE_MODE				        =0x10035;

    /**
     * This pair uses the separate 0x48xx range and not the 0x10000 block, like the PIR, awaken,
     * battery, keep-server, image, ring and log codes further down.
     */
    public static final int			HI_P2P_GET_POWER_MODE					    =0x4807;
    public static final int			HI_P2P_SET_POWER_MODE					    =0x4808;

    /** PTZ配置信息 */
    public static final int			HI_P2P_PTZ_GET_CONFIG_INFO				    =0x10033;
    /** PTZ预制点控制 */
    public static final int			HI_P2P_PTZ_PRESET_CONTROL				    =0x10032;

    /** PTZ机械自检 */
    public static final int			HI_P2P_PTZ_SELFTEST						    =0x10031;
    public static final int			HI_P2P_GET_PIR_PARAM						=0x480E;
    public static final int			HI_P2P_SET_PIR_PARAM						=0x480D;
    public static final int			HI_P2P_SET_AWAKEN_MODE_PARAM			    =0x4814;
    public static final int			HI_P2P_GET_AWAKEN_MODE_PARAM			    =0x4813;
    public static final int			HI_P2P_GET_AWAKEN_PARAM					    =0x480C;
    public static final int			HI_P2P_SET_AWAKEN_PARAM					    =0x480B;
    public static final int			HI_P2P_GET_DEV_WORK_MODE					=0x4809;
    public static final int			HI_P2P_SET_DEV_WORK_MODE					=0x480A;
    public static final int			HI_P2P_GET_BATTERY_LEVEL					=0x4806;

    public static final int			HI_P2P_SET_AWAKEN_KEEP_SERVER			    =0x4812;
    public static final int			HI_P2P_GET_AWAKEN_KEEP_SERVER			    =0x4811;
    public static final int			HI_P2P_SET_KEEP_SERVER					    =0x4818;
    public static final int			HI_P2P_GET_KEEP_SERVER					    =0x4819;

    public static final int			HI_P2P_PICTURE_UPLOAD					    =0x481A;
    public static final int			HI_P2P_RING_LOGIN						    =0x481B;
    public static final int			HI_P2P_LOG_QUERY						    =0x481C;
    public static final int			HI_P2P_SET_IMAGE_PARAM					    =0x4815;
    public static final int			HI_P2P_GET_IMAGE_PARAM					    =0x4816;

    public static final int			HI_P2P_LOG_REC_PLAY						    =0x481D;

    /**
     * IOTYPE 定义结束
     */


    /**
     * P2P_ALARM_SMD_PARAM：报警SMD参数
     * 上报参数IOTYPE=	HI_P2P_GET_ALARM_SMD_PARAM
     * 下载参数IOTYPE=	HI_P2P_SET_ALARM_SMD_PARAM
     */
    public static class HI_P2P_S_ALARM_SMD_PARAM {
        public int u32SMDEnable;// SMD功能使能0,关闭SMD功能		1，表示开启SMD功能

        /**
         * Needs only 4 bytes to read the flag, and fewer leave it at 0. This is less than the
         * 16-byte buffer parseContent returns.
         */
        public  HI_P2P_S_ALARM_SMD_PARAM(byte[] result)
        {
            if(result.length>=4) {
                this.u32SMDEnable = Packet.byteArrayToInt_Little(result, 0);
            }
        }

        public byte[] parseContent()
        {
            // The reply is 16 bytes with the flag in bytes 0 to 3. For example, u32SMDEnable 1
            // fills bytes 0 to 3 and leaves bytes 4 to 15 zero.
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(u32SMDEnable), 0, result, 0, 4);
            return result;
        }
    }
    public static class HI_P2P_S_WDR_PARMA {
        public int u32WdrMode;

        public  HI_P2P_S_WDR_PARMA(byte[] result)
        {
            // Requires the full 16-byte record even though only the first int, at offset 0, is
            // read.
            if(result.length>=4*4) {
                this.u32WdrMode = Packet.byteArrayToInt_Little(result, 0);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(u32WdrMode), 0, result, 0, 4);
            return result;
        }
    }
    public static class HI_P2P_S_INFRARED_PARMA {
        public int s32Infrared;// 红外配置	0：自动。1：打开。2：关闭。3：定时

        public  HI_P2P_S_INFRARED_PARMA(byte[] result)
        {
            // A payload shorter than 16 bytes leaves s32Infrared at 0, and parseContent then
            // encodes that 0.
            if(result.length>=4*4) {
                this.s32Infrared = Packet.byteArrayToInt_Little(result, 0);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(s32Infrared), 0, result, 0, 4);
            return result;
        }
    }
    public static class HI_P2P_S_IMAGR_MODE_INFO {
        public int u32AeMode;// 曝光模式
        public int u32ImgMode;

        public  HI_P2P_S_IMAGR_MODE_INFO(byte[] result)
        {
            // Reads two ints, exposure mode at offset 0 and image mode at offset 4. Bytes 8 to 15
            // of the 16-byte record are not read.
            if(result.length>=4*4) {
                this.u32AeMode = Packet.byteArrayToInt_Little(result, 0);
                this.u32ImgMode = Packet.byteArrayToInt_Little(result, 4);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(u32AeMode), 0, result, 0, 4);
            // Writes image mode back at offset 4, the same offset the constructor reads, so a
            // decoded record keeps its shape when re-encoded.
            System.arraycopy(Packet.intToByteArray_Little(u32ImgMode), 0, result, 4, 4);
            return result;
        }
    }
    public static class HI_P2P_S_LIGHTS {
        public int u32Lights;

        public  HI_P2P_S_LIGHTS(byte[] result)
        {
            // Lights use an 8-byte record, smaller than the 16 bytes used by the WDR and infrared
            // classes, with one int at offset 0.
            if(result.length>=4*2) {
                this.u32Lights = Packet.byteArrayToInt_Little(result, 0);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[4*2];
            System.arraycopy(Packet.intToByteArray_Little(u32Lights), 0, result, 0, 4);
            return result;
        }
    }
    public static class HI_P2P_S_DEV_STATUS_RESP {
        public int sChargState;	//充电状态
        public int sSignalIntensity;//信号强度
        public int u32BatteryLevel;//电池电量
        public int u32NetType;  //网络类型

        public  HI_P2P_S_DEV_STATUS_RESP(byte[] result)
        {
            // Requires 24 bytes but decodes only the four ints at offsets 0, 4, 8 and 12. A
            // 16-byte reply is skipped entirely and all four fields stay 0. The class has no
            // encoder.
            if(result.length>=24) {

                this.sChargState = Packet.byteArrayToInt_Little(result, 0);
                this.sSignalIntensity = Packet.byteArrayToInt_Little(result, 4);
                this.u32BatteryLevel = Packet.byteArrayToInt_Little(result, 8);
                this.u32NetType = Packet.byteArrayToInt_Little(result, 12);

            }
        }
    }
    public static class HI_P2P_S_PIR_PARAM {
        public int u32PirEnable;

        public  HI_P2P_S_PIR_PARAM(byte[] result)
        {
            // PIR enable uses an 8-byte record with the flag at offset 0.
            if(result.length>=8) {
                this.u32PirEnable = Packet.byteArrayToInt_Little(result, 0);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[8];
            byte[] tmp = Packet.intToByteArray_Little(u32PirEnable);
            // Copies the converted int at its own length into an 8-byte buffer, so the second int
            // slot stays zero.
            System.arraycopy(tmp, 0, result, 0, tmp.length);
            return result;
        }
    }

    public static class HI_P2P_FUNCTION_LITE {
        /**
         * Allocated at 256 bytes up front, so readers can index it even when the constructor
         * skipped the copy.
         */
        public byte[]  s32Function=new byte[256]; //功能标志位,最多256字节

        public  HI_P2P_FUNCTION_LITE (byte[] result)
        {
            if(result.length>=32) {
                // Copies min(length, 256) bytes, but only when at least 32 arrived. A 300-byte
                // reply keeps bytes 0 to 255, and a 20-byte reply leaves all 256 bytes zero.
                System.arraycopy(result, 0,s32Function , 0,(result.length>256)?256:result.length );
            }
        }
    }

    public static class HI_P2P_S_PIR_SENSI_PARAM {
        public int s32PirSensi;

        public  HI_P2P_S_PIR_SENSI_PARAM(byte[] result)
        {
            // Same 8-byte shape as the PIR enable record, with the sensitivity int at offset 0.
            if(result.length>=8) {
                this.s32PirSensi = Packet.byteArrayToInt_Little(result, 0);
            }

        }

        public byte[] parseContent()
        {
            byte[] result = new byte[8];
            byte[] tmp = Packet.intToByteArray_Little(s32PirSensi);
            System.arraycopy(tmp, 0, result, 0, tmp.length);
            return result;
        }
    }

    public static class HI_P2P_S_SIGNAL_QUALITY {
        public int u32SignalQuality;

        public  HI_P2P_S_SIGNAL_QUALITY(byte[] result)
        {
            // Reply-only record. It needs 16 bytes and reads one int from offset 0.
            if(result.length>=16) {
                this.u32SignalQuality = Packet.byteArrayToInt_Little(result, 0);
            }
        }
    }


    /**
     * P2P_LOG_QUERY日志查询
     * 管理端查询日志请求描述：IOCTRL_P2PTYPE = HI_P2P_LOG_QUERY
     */
    public static class HI_P2P_S_LOG_LIST_REQ {
        public byte[] sStartTime;/*检测的开始时间*/
        public byte[] sEndtime;/*检测的结束时间*/
        public int sDate;//查询日期
        public int logIndex;//查询起始位置
        public int gesteflag;//开始标记
        public int searchNum;//请求条目数
        public int  searchType;//查询类型
        public int logType;// 查询分类


        /**
         * Decodes a 40-byte request. Start time is at 0 to 7 and end time at 8 to 15, then come
         * 16-bit reads at 16, 20, 24 and 28, and single bytes at 30 and 31 for search type and log
         * type.
         */
        public HI_P2P_S_LOG_LIST_REQ(byte[] result)
        {
            // Both time buffers are allocated before the length check, so on short input they are
            // zero-filled arrays and not null.
            sStartTime=new byte[8];
            sEndtime=new byte[8];
            if(result.length>=40) {
                System.arraycopy(result, 0, this.sStartTime, 0, 8);

                System.arraycopy(result, 8, this.sEndtime, 0, 8);

                this.sDate = Packet.byteArrayToShort_Little (result, 16);
                this.logIndex = Packet.byteArrayToShort_Little (result, 20);
                this.gesteflag = Packet.byteArrayToShort_Little (result, 24);
                this.searchNum = Packet.byteArrayToShort_Little (result, 28);
                // Plain byte reads are signed, so a type byte of 0x80 or above comes out negative.
                this.searchType = result[30];

                this.logType = result[31];

            }

        }

        /**
         * Builds the request from two STimeDay values, and each must yield at least 8 bytes or
         * arraycopy throws. sDate, logIndex and gesteflag take full 4-byte slots at 16, 20 and 24.
         * Bytes 32 to 39 stay zero.
         */
        public static byte[]parseContent(VelreViaDefines. STimeDay sStartTime,VelreViaDefines. STimeDay sEndTime, int searchNum,int searchType,int logType,int sDate,int logIndex,int gesteflag)
        {
            byte[] result=new byte[10 * 4];
            System.arraycopy(sStartTime.parseContent(), 0, result, 0, 8);
            System.arraycopy(sEndTime.parseContent(), 0, result, 0+8, 8);
            System.arraycopy(Packet.intToByteArray_Little(sDate), 0, result, 16, 4);
            System.arraycopy(Packet.intToByteArray_Little(logIndex), 0, result, 20, 4);
            System.arraycopy(Packet.intToByteArray_Little(gesteflag), 0, result, 24, 4);
            // Only the first 2 converted bytes of searchNum go to bytes 28 and 29, which leaves 30
            // and 31 free for the two single-byte fields. For example, searchType 1 and logType 2
            // give result[30]=1 and result[31]=2.
            System.arraycopy(Packet.intToByteArray_Little(searchNum), 0, result, 28,2);

            result[28+2]=(byte)searchType;
            result[28+2+1]=(byte)logType;

            return result;
        }

    }

    /**
     * P2P_LOG_QUERY日志查询
     * 前端日志回复描述：IOCTRL_P2PTYPE = HI_P2P_LOG_QUERY
     */
    public static class HI_P2P_S_LOG_LIST_RESP {

        public int total; //查询到的日志总数
        public int index;// 当前条目编号
        public int sgesteflag;//标记
        public int sNextDate;//下一页查询起始日期
        public int endflag;//是否是最后一条
        public int count;//日志返回的总条目数

        public HI_P2P_S_LOG_LIST_RESP(byte[] result)
        {
            // Needs 24 bytes. It reads four ints from bytes 0 to 15, then endflag and count as
            // single signed bytes at 16 and 17, so a count above 127 reads as negative.
            if(result.length>=6*4) {
                this.total = Packet.byteArrayToInt_Little(result,0);
                this.index =Packet. byteArrayToInt_Little(result, 4);
                this.sgesteflag = Packet.byteArrayToInt_Little (result,8);
                this.sNextDate = Packet.byteArrayToInt_Little (result ,12);
                this.endflag = result[16];
                this.count = result[17];

            }

        }
        /**
         * Static encoder with its own 16-byte layout. total and index are written as ints at 0 and
         * 4, then sgesteflag and count are cut to one byte each at 8 and 9. sNextDate and endflag
         * are not written.
         */
        public static byte[]parseContent(int total, int index,  int sgesteflag,int count)
        {
            byte[] result=new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(total), 0, result, 0, 4);
            System.arraycopy(Packet. intToByteArray_Little(index), 0, result, 4, 4);
            result[8]=(byte)sgesteflag;
            result[9]=(byte)count;
            return result;
        }

    }
    public static class HI_P2P_LOG_INFO {
        /**
         * Not part of the wire record. It is set only through setmHeaderName and stays null
         * otherwise.
         */
        public String mHeaderName;//请求头日期
        public byte[] sStartTime;//日期
        public byte[] sRecFileName;//录像文件名
        public int index;//编号
        public int logVlaue;// 日志值
        public int logType;// 日志类型

        /**
         * Not read from the payload, and starts false.
         */
        public boolean isFirstTime=false;//是否为第一行

        /**
         * Decodes a record of at least 56 bytes. It holds an 8-byte time at 0, a 32-byte file name
         * at 8, 16-bit reads at 40 and 44, and the type as one signed byte at 46. Bytes past 46
         * are not read.
         */
        public HI_P2P_LOG_INFO(byte[] result)
        {
            // Buffers are sized before the length check, so short input leaves zero-filled arrays
            // and not null.
            sStartTime = new byte[8];
            sRecFileName = new byte[32];

            if(result.length>=56) {
                System.arraycopy(result, 0, sStartTime, 0, 8);
                System.arraycopy(result, 8, sRecFileName, 0, 32);
                this.index = Packet.byteArrayToShort_Little (result, 40);
                this.logVlaue = Packet.byteArrayToShort_Little (result,44);
                this.logType = result[46];

            }

        }

        public String getmHeaderName() {
            return mHeaderName;
        }

        public void setmHeaderName(String mHeaderName) {
            this.mHeaderName = mHeaderName;
        }
    }

    /**
     * 设备工作模式结构体
     */
    public static class HI_P2P_S_DEV_WORK_MODE_PARAM{
        public int u32ManualWorkMode;
        public int u32PowerType;
        public int u32RealWorkMode;
        public int u32LowPowerSwitch;

        /**
         * Reads four consecutive ints at 0, 4, 8 and 12. parseContent writes them at the same
         * offsets, so a decoded record can be edited and sent back in the same 16-byte shape.
         */
        public HI_P2P_S_DEV_WORK_MODE_PARAM(byte[] result)
        {
            if(result.length>=4*4) {
                this.u32ManualWorkMode=Packet.byteArrayToInt_Little(result, 0);
                this.u32PowerType=Packet.byteArrayToInt_Little(result, 4);
                this.u32RealWorkMode = Packet.byteArrayToInt_Little(result, 4+4);
                this.u32LowPowerSwitch = Packet.byteArrayToInt_Little(result, 4+4+4);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(u32ManualWorkMode), 0, result, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(u32PowerType), 0, result, 4, 4);
            System.arraycopy(Packet.intToByteArray_Little(u32RealWorkMode), 0, result, 8, 4);
            System.arraycopy(Packet.intToByteArray_Little(u32LowPowerSwitch), 0, result, 12, 4);
            return result;
        }

        @Override
        public String toString() {
            // Lists all four fields, which makes a decoded reply easy to read in logs.
            return "HI_P2P_S_DEV_WORK_MODE_PARAM{" +
                    "u32ManualWorkMode=" + u32ManualWorkMode +
                    ", u32PowerType=" + u32PowerType +
                    ", u32RealWorkMode=" + u32RealWorkMode +
                    ", u32LowPowerSwitch=" + u32LowPowerSwitch +
                    '}';
        }
    }

    public static class HI_P2P_S_LED_SWITCH{
        public int u8LedSwitch;

        public HI_P2P_S_LED_SWITCH(byte[] result)
        {
            // One byte is enough, and the value is the signed byte at index 0.
            if(result.length>=1) {
                this.u8LedSwitch=result[0];
            }
        }

        public byte[] parseContent()
        {
            // Sends an 8-byte buffer with the switch in byte 0 and bytes 1 to 7 zero. The cast
            // keeps only the low 8 bits, so 257 is sent as 1.
            byte[] result = new byte[8];
            result[0] = (byte)u8LedSwitch;
            return result;
        }
    }

    public static class HI_P2P_S_SCENE_MODE_PARAM{
        public int u8SceneMode;

        public HI_P2P_S_SCENE_MODE_PARAM(byte[] result)
        {
            if(result.length>=1) {
                this.u8SceneMode=result[0];
            }
        }

        public byte[] parseContent()
        {
            // Same 8-byte buffer with a one-byte payload as the LED switch record, with the scene
            // mode in byte 0.
            byte[] result = new byte[8];
            result[0] = (byte)u8SceneMode;
            return result;
        }
    }
    //移动速度
    public static class HI_P2P_S_PTZ_SPEED_PARAM{
        public int u8Speed;
        public int u8MinSpeed;
        public int u8MaxSpeed;

        public HI_P2P_S_PTZ_SPEED_PARAM(byte[] result)
        {
            // Reads three single bytes: current, minimum and maximum speed at 0, 1 and 2.
            if(result.length>=3) {
                this.u8Speed=result[0];
                this.u8MinSpeed=result[1];
                this.u8MaxSpeed=result[2];
            }
        }

        public byte[] parseContent()
        {
            // 3+2+5 gives a 10-byte buffer. Only bytes 0 to 2 are written, and the other seven
            // stay zero.
            byte[] result = new byte[3+2+5];
            result[0] = (byte)u8Speed;
            result[1] = (byte)u8MinSpeed;
            result[2] = (byte)u8MaxSpeed;
            return result;
        }
    }
    public static class HI_P2P_S_PTZ_CONFIG_PARAM{
        public byte[] sPtzVerNo;//云台控制器版本号
        public int u32TotalPanStep;//	云台总水平步长
        public int u32TotalTiltStep;//	云台总垂直步长
        public int u32CenterPanStep;//	云台中心水平步长
        public int u32CenterTiltStep;//	云台中心垂直步长
        public int u32PanGap;//	水平步长与真实角度的间隔
        public int u32TiltGap;//	垂直步长与真实角度的间隔

        public HI_P2P_S_PTZ_CONFIG_PARAM(byte[] result)
        {
            sPtzVerNo=new byte[8];
            // Needs 32 bytes: an 8-byte version at 0, then six ints at 8, 12, 16, 20, 24 and 28,
            // which ends exactly at byte 32.
            if(result.length>=8*4) {
                System.arraycopy(result, 0, this.sPtzVerNo, 0, 8);
                this.u32TotalPanStep=Packet.byteArrayToInt_Little(result, 8);
                this.u32TotalTiltStep=Packet.byteArrayToInt_Little(result, 8+4);
                this.u32CenterPanStep=Packet.byteArrayToInt_Little(result, 8+4+4);
                this.u32CenterTiltStep=Packet.byteArrayToInt_Little(result, 8+4+4+4);
                this.u32PanGap=Packet.byteArrayToInt_Little(result, 8+4+4+4+4);
                this.u32TiltGap=Packet.byteArrayToInt_Little(result, 8+4+4+4+4+4);
            }
        }

    }


    //两组服务器地址
    public static class HI_P2P_KEEP_SERVER_ADDR
    {
        public int u32Index;	///< 0,1主动推流服务器地址区分

        public HI_P2P_KEEP_SERVER_INFO h1;
        public HI_P2P_KEEP_SERVER_INFO h2;

        public  HI_P2P_KEEP_SERVER_ADDR(byte[] buf)
        {
            // Expects 84 bytes: a 4-byte index followed by two 40-byte server records at offsets 4
            // and 44. On shorter input h1 and h2 stay null and u32Index stays 0.
            if(buf.length>=4+40+40) {
                u32Index=Packet.byteArrayToInt_Little(buf, 0);
                // Each 40-byte slice is copied into its own array because HI_P2P_KEEP_SERVER_INFO
                // parses from offset 0 of the array it is given.
                byte[] bH1=new byte[40];
                byte[] bH2=new byte[40];

                System.arraycopy(buf,4,bH1,0,40);
                h1=new HI_P2P_KEEP_SERVER_INFO(bH1);

                System.arraycopy(buf,4+40,bH2,0,40);
                h2=new HI_P2P_KEEP_SERVER_INFO(bH2);

            }
        }

        /**
         * Static encoder for the same 84-byte layout. h1 and h2 are expected to be 40-byte records
         * like those HI_P2P_KEEP_SERVER_INFO.parseContent returns. Each is copied at its own
         * length, so a shorter array leaves zeros in its slot, and an h2 longer than 40 bytes
         * makes arraycopy throw.
         */
        public static byte[] parseContent(int u32Index, byte[] h1, byte[] h2)
        {
            byte[] result = new byte[4+2*40];
            System.arraycopy(Packet.intToByteArray_Little(u32Index), 0, result, 0, 4);
            System.arraycopy(h1, 0, result, 4, h1.length);
            System.arraycopy(h2, 0, result, 4+40, h2.length);
            return result;
        }
    }
    //结构体定义
    public static class HI_P2P_KEEP_SERVER_INFO
    {
        public byte[] sServer;                        ///< SERVER名
        public int u32Port;                           ///< 端口
        public int u32Enable;                         ///< 使能, 1:开启,0:关闭

        /**
         * Decodes a 40-byte record: a 32-byte name at 0, the port int at 32 and the enable int at
         * 36. sServer is allocated before the check, so it is never null.
         */
        public  HI_P2P_KEEP_SERVER_INFO(byte[] buf)
        {
            sServer=new byte[32];
            if(buf.length>=40) {
                System.arraycopy(buf, 0, sServer, 0, 32);
                u32Port = Packet.byteArrayToInt_Little(buf, 32);
                u32Enable = Packet.byteArrayToInt_Little(buf, 32 + 4);
            }
        }

        /**
         * Encodes name and port only. The enable int at 36 is fixed to 1, so this encoder always
         * produces an enabled entry.
         */
        public static byte[] parseContent(String sServer,int u32Port)
        {
            byte[] result = new byte[4+4+32];
            // getBytes() uses the platform default charset, and names over 32 bytes are cut to 32.
            // For example, a 10-byte name fills bytes 0 to 9 and leaves 10 to 31 zero.
            byte[] strTemp=sServer.getBytes();
            System.arraycopy(strTemp, 0, result, 0, (strTemp.length>32)?32:strTemp.length);
            System.arraycopy(Packet.intToByteArray_Little(u32Port), 0, result, 32, 4);
            System.arraycopy(Packet.intToByteArray_Little(1), 0, result, 32 + 4, 4);
            return result;
        }
    }

    public static class HI_P2P_S_SNAPSHOT_RESP
    {
        public int sSnapNum;	//抓拍张数
        public int sResolution;//分辨率

        public  HI_P2P_S_SNAPSHOT_RESP(byte[] result)
        {
            // Needs 16 bytes and reads the snapshot count at 0 and the resolution at 4.
            if(result.length>=4*4) {
                this.sSnapNum=Packet.byteArrayToInt_Little(result, 0);
                this.sResolution=Packet.byteArrayToInt_Little(result, 4);
            }
        }
        /**
         * Static encoder that takes plain values instead of an instance and writes the same two
         * offsets into 16 bytes.
         */
        public static byte[]parseContent(int sSnapNum,int sResolution)
        {
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(sSnapNum), 0, result, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(sResolution), 0, result, 4, 4);
            return result;
        }
    }

    public static class HI_P2P_S_VERSION_NO{//64字节
        public byte[] sVersionNunber;//版本号


        public HI_P2P_S_VERSION_NO(byte[] result)
        {
            // The 64-byte buffer is always created. The copy happens only for 64 bytes or more,
            // and bytes past 64 are dropped.
            this.sVersionNunber = new byte[64];

            if(result.length>=64) {
                System.arraycopy(result, 0, this.sVersionNunber, 0, 64);
            }
        }
    }

    /**
     * IMEI与ICCID
     */
    public static class HI_P2P_S_IMEI_ICCID{//64字节
        public byte[] sIMEI;
        public byte[] sICCID;

        public HI_P2P_S_IMEI_ICCID(byte[] result)
        {
            // IMEI occupies bytes 0 to 31 and ICCID bytes 32 to 63 of the 64-byte reply. Shorter
            // replies leave both zero-filled.
            sIMEI = new byte[32];
            sICCID = new byte[32];

            if(result.length>=64) {
                System.arraycopy(result, 0, this.sIMEI, 0, 32);
                System.arraycopy(result, 32, this.sICCID, 0, 32);
            }
        }
    }

    public static class HI_P2P_S_SNAP_UPLOAD {
        public int u32FtpSnap;
        public int u32MailSnap;

        public HI_P2P_S_SNAP_UPLOAD(byte[] result) {
            // Reads the FTP flag at 0 and the mail flag at 4 from a 16-byte record. parseContent
            // writes them back at the same offsets.
            if (result.length >= 16) {
                u32FtpSnap = Packet.byteArrayToInt_Little(result, 0);
                u32MailSnap = Packet.byteArrayToInt_Little(result, 4);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(u32FtpSnap), 0, result, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(u32MailSnap), 0, result, 4, 4);
            return result;
        }
    }

    /**
     * 报警时间段
     */
    public static class HI_SCHEDULE_TIME {
        public int u32StartHour; ///< 开始小时
        public int u32StartMin; ///< 开始分钟
        public int u32StopHour; ///< 结束小时
        public int u32StopMin; ///< 结束分钟

        public HI_SCHEDULE_TIME(byte[] result) {
            // Reads four ints at 0, 4, 8 and 12: start hour, start minute, stop hour and stop
            // minute. The values are stored exactly as received.
            if (result.length >= 16) {
                u32StartHour = Packet.byteArrayToInt_Little(result, 0);
                u32StartMin = Packet.byteArrayToInt_Little(result, 4);
                u32StopHour = Packet.byteArrayToInt_Little(result, 8);
                u32StopMin = Packet.byteArrayToInt_Little(result, 12);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(u32StartHour), 0, result, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(u32StartMin), 0, result, 4, 4);
            System.arraycopy(Packet.intToByteArray_Little(u32StopHour), 0, result, 4+4, 4);
            System.arraycopy(Packet.intToByteArray_Little(u32StopMin), 0, result, 4+4+4, 4);
            return result;
        }
    }
    public static class HI_P2P_S_PLAN_REC_INFO {
        public int u32FileLen; ///< 录像文件长度
        public int u32Enable; ///< 使能

        public HI_P2P_S_PLAN_REC_INFO(byte[] result) {
            // Reads the file length at 0 and the enable flag at 4, within a 16-byte record.
            if (result.length >= 16) {
                u32FileLen = Packet.byteArrayToInt_Little(result, 0);
                u32Enable = Packet.byteArrayToInt_Little(result, 4);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(u32FileLen), 0, result, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(u32Enable), 0, result, 0+4, 4);
            return result;
        }
    }
    public static class HI_P2P_S_POWER_MODE_PARAM {
        public int u32PowerMode;
        public int u32PowerType;

        public HI_P2P_S_POWER_MODE_PARAM(byte[] result) {
            // Needs 12 bytes and reads the mode at 0 and the type at 4. The third int slot is not
            // read.
            if (result.length >= 12) {
                u32PowerMode = Packet.byteArrayToInt_Little(result, 0);
                u32PowerType = Packet.byteArrayToInt_Little(result, 4);
            }
        }

        /**
         * The static variant sets only the mode, so the type and the third slot stay zero in the
         * 12-byte buffer.
         */
        public static byte[] parseContent(int u32PowerMode)
        {
            byte[] result = new byte[3*4];
            System.arraycopy(Packet.intToByteArray_Little(u32PowerMode), 0, result, 0, 4);
            return result;
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[3*4];
            byte[] mode = Packet.intToByteArray_Little(u32PowerMode);
            System.arraycopy(mode, 0, result, 0, mode.length);
            byte[] type = Packet.intToByteArray_Little(u32PowerType);
            // The type goes right after the mode, at an offset equal to the converted array's
            // length. It therefore lines up with offset 4, where the constructor reads it, only
            // when that array is 4 bytes.
            System.arraycopy(type, 0, result, type.length, type.length);
            return result;
        }
    }
    public static class HI_P2P_S_ALARM_REC_INFO {
        public int u32FileLen; ///< 录像文件长度
        public int u32AlarmEnable;///报警后是否录像 1是 0否

        public HI_P2P_S_ALARM_REC_INFO(byte[] result) {
            // Reads the file length at 0 and the alarm-recording flag at 4, out of at least 16
            // bytes.
            if (result.length >=  16) {
                u32FileLen = Packet.byteArrayToInt_Little(result, 0);
                u32AlarmEnable = Packet.byteArrayToInt_Little(result, 4);
            }
        }
        public byte[] parseContent()
        {
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(u32FileLen), 0, result, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(u32AlarmEnable), 0, result, 4,4);
            return result;
        }
    }
    public static class HI_P2P_S_REC_CHANNEL{
        public int u32RecChn;//要录像的通道

        public  HI_P2P_S_REC_CHANNEL  (byte[] result)
        {
            // Requires the whole 16-byte record although only the channel int at offset 0 is used.
            if(result.length>=4*4) {
                this.u32RecChn=Packet.byteArrayToInt_Little(result, 0);
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[4*4];
            System.arraycopy(Packet.intToByteArray_Little(u32RecChn), 0, result, 0, 4);
            return result;
        }
    }
    public static class HI_P2P_S_ALARM_SCHEDULE_TIME {
        /**
         * Seven raw 64-byte blocks, 448 bytes in all, kept without per-byte decoding. The inner
         * arrays exist from construction, so a short reply leaves them zero-filled and not null.
         */
        public byte[][] scheduleTime = new byte[7][64];

        public HI_P2P_S_ALARM_SCHEDULE_TIME(byte[] result) {
            if (result.length >= 7*64) {
                int pos = 0;
                // pos advances by 64 per block, so block i starts at i*64. For example, block 3
                // starts at byte 192.
                for (int i = 0; i < 7; i++) {
                    System.arraycopy(result, pos, scheduleTime[i], 0, 64);
                    pos += 64;
                }
            }
        }

        public byte[] parseContent()
        {
            byte[] result = new byte[7*64];
            int pos = 0;
            // Writes the blocks back in the same order. A row replaced by an array shorter than 64
            // bytes makes arraycopy throw.
            for (int i = 0; i < 7; i++) {
                System.arraycopy(scheduleTime[i], 0, result, pos, 64);
                pos += 64;
            }
            return result;
        }
    }
    public static class HI_P2P_S_DEV_DNS_PARAM
    {
        public byte[] strFDNSIP=new byte[32];//首选DNS
        public byte[] strSDNSIP=new byte[32];//备用DNS
        public int u32DnsDynFlag;//是否是动态DNS

        public  HI_P2P_S_DEV_DNS_PARAM(byte[] buf)
        {
            // Decodes a 68-byte record: primary DNS text at 0 to 31, secondary at 32 to 63 and the
            // dynamic flag int at 64. The offsets are taken from the array lengths.
            if(buf.length>=32+32+4)
            {
                System.arraycopy(buf, 0, strFDNSIP, 0, strFDNSIP.length);
                System.arraycopy(buf, strFDNSIP.length, strSDNSIP, 0, strSDNSIP.length);
                u32DnsDynFlag=Packet.byteArrayToInt_Little(buf,strFDNSIP.length+strSDNSIP.length);
            }
        }
        /**
         * Leaves both DNS arrays zero-filled and the flag 0. This is enough for calling
         * parseContent, which reads no fields.
         */
        public HI_P2P_S_DEV_DNS_PARAM() {
            super();
        }

        /**
         * Ignores the instance fields and encodes the arguments. Each string is cut to 32 bytes in
         * the platform default charset, so a 7-byte string takes bytes 0 to 6 of its slot and the
         * rest stays zero.
         */
        public byte[] parseContent(String server1, String server2, int dynamic)
        {
            byte[] result = new byte[32+32+4];
            byte[] server1_bytes = server1.getBytes();
            byte[] server2_bytes = server2.getBytes();
            byte[] dynamic_bytes = Packet.intToByteArray_Little(dynamic);
            System.arraycopy(server1_bytes, 0, result, 0, Math.min(server1_bytes.length, 32));
            System.arraycopy(server2_bytes, 0, result, 32, Math.min(server2_bytes.length, 32));
            System.arraycopy(dynamic_bytes, 0, result, 64, 4);
            return result;
        }

        @Override
        public String toString() {
            // Renders both DNS fields through Packet.getString and puts each on its own line.
            return "HI_P2P_S_DEV_DNS_PARAM{" +
                    "strFDNSIP=" + Packet.getString(strFDNSIP) +
                    ", \nstrSDNSIP=" + Packet.getString(strSDNSIP) +
                    ",\n u32DnsDynFlag=" + u32DnsDynFlag +
                    '}';
        }

    }
}
