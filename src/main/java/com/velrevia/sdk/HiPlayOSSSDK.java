/*
 * Downloads recordings from cloud object storage for one device uid and plays them back, or
 * converts them to MP4. A caller first calls SetContext and then fetches credentials through
 * HiCloudSDK. The result callback initialises the OSS client, stamps the fetch time and replays
 * any request that was parked because the credentials were too old. Each download request starts a
 * worker thread that streams an object through HiCloud and passes chunks, progress and errors to
 * the registered PlayOSSFileCallback, partly through two Handlers. A recording is fetched as head,
 * tail and middle ranges into a local file, while a reader loop already pulls frames from the
 * written part into a video and an audio FrameQueue. Two decode loops drain those queues and pace
 * by timestamps and speed settings, coordinating through shared fields such as SaveOssLoad,
 * OSSLoadFin, isSeek and savespeed, with only the MP4 writer guarded by a lock.
 */
package com.velrevia.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.velrevia.AesCode.DoAes;
import com.velrevia.base.HiLog;
import com.velrevia.base.HiThread;
import com.velrevia.callback.PlayOSSFileCallback;
import com.velrevia.coder.EncMp4;
import com.velrevia.coder.H264Decoder;
import com.velrevia.coder.HiCoderBitmap;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCloud;
import com.velrevia.control.HiGLMonitor;
import com.velrevia.data.FrameData;
import com.velrevia.data.FrameQueue;
import com.velrevia.data.HiAudioPlay;
import com.velrevia.data.HiDeviceInfo;
import com.velrevia.data.Oss2File;
import com.velrevia.data.Oss2FileQueue;
import com.velrevia.system.HiSystemValue;
import com.velrevia.tools.HiCloudSDK;
import com.velrevia.tools.HiConfig;
import com.velrevia.tools.Packet;
import com.velrevia.tools.PlayLocalFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HiPlayOSSSDK implements Serializable {
    private static final int HANDLE_MESSAGE_cloud_RESULT = 268435458;
    private static final int HANDLE_MESSAGE_manage_RESULT = 268435457;
    private Context mContext;
    private HiConfig mhiConfig;
    private HiCloudSDK mhiCloudsdk;
    private HiCloud mhiCloud;
    private String mhiCloudname;
    private String mhiCloudpwd;
    private String mhiCloudKey = "CLOUD_KEY_PLACEHOLDER";
    private String mhiCloudSer = "203.0.113.10";
    private int mhiCloudport = 33201;
    private ThreadPlayLocal threadPlayLocal = null;// 播放线程
    private ThreadDecodeVideo threadDecodeVideo = null;// 解码视频线程
    private ThreadDecodeAudio threadDecodeAudio = null;// 解码音频线程
    private ThreadOSSDown mthreadOSSDowndata = null;// 下载文件
    private ThreadOSSDownFileList mthreadOSSDownFileList = null;
    private ThreadOSSDownFileTime mthreadOSSDownFileTime = null;
    private ThreadOSSDownCustom mthreadOSSDownCustomFile = null;
    private ThreadOSSdoesobj mthreadossdoesobj = null;
    private ThreadOSSFileList mthreadossfilelist = null;
    private ThreadManageOSS mthreadmanageoss = null;
    private FrameQueue mossVideoFrameQueue = null;
    private FrameQueue mossAudioFrameQueue = null;
    private HiGLMonitor mMonitor = null;
    private int audiotype = -1;
    private int videotype = -1;
    /**
     * Set at each start from GetOSSFileFirstTime, which returns time[2] of an I-frame lookup. It
     * is passed as an extra value with every playback-state callback.
     */
    private long saveFirstTime = 0;
    private int videowidth;
    private int videoheight;
    private int filetime;
    private String filepath;
    /**
     * Selects the reader branch in ThreadPlayLocal (0, 1 or 2, from the VIDEO_TYPE_ fields) and
     * decides whether the reader closes an H264 handle when it exits. -1 means nothing is open.
     */
    int video_type = -1;
    /**
     * Speed mode. 0 paces by timestamps. 1 and 2 scale frame gaps by saveInterval/40. Values above
     * 2 queue only frames whose info[6] is 1 and pace them through DecodeSleep. Audio is queued
     * only while the mode is 0.
     */
    int savespeed = 0;
    /**
     * Interval for the speed modes. At the default of 50, a timestamp gap of 40 in mode 1 gives a
     * 50 ms sleep.
     */
    int saveInterval = 50;
    private boolean isPlaying = true;
    private boolean isPlayEnd = false;
    private int saveflag = 0;
    private boolean isSeek = false;
    private boolean isSeekend = false;
    private boolean isSpeed = false;
    private int s32MsPerFrame = 0;
    private boolean SaveisSeek = false;
    private int SaveSeekTime = 0;
    private int VIDEO_TYPE_MP4 = 0;
    private int VIDEO_TYPE_AVI = 1;
    private int VIDEO_TYPE_H264 = 2;
    private boolean isPlayStop = false;
    private boolean is2Mp4 = false;
    /**
     * A single-element array so the native init can write the encoder handle back. 0 means no
     * encoder, and both decode loops test it under writemp4lock before each write.
     */
    long mp4_handle[] = new long[1];
    /**
     * Keeps the start methods and GetFileTime from overlapping: a call made while this is true
     * returns -1. Every error path below clears it again.
     */
    private boolean isOpenFile = false;
    private int DecodeVideoType = 0;
    private Lock writemp4lock = new ReentrantLock();
    /**
     * Largest frame buffer, taken from HiSystemValue for the current width. It is set when a file
     * opens and sizes the reader's buffers; a frame bigger than this ends the read loop.
     */
    private int maxlen = 0;
    private int subtime = 0;
    private int mFirstTime = 0;
    private boolean isLoading_FLAG = false;
    private boolean isDisplayFrist = false;
    /**
     * The loading phase ends when the I-frame count reaches Loading_IFrameNum_tal (3), when the
     * timestamp span since loading began passes Loading_FramePts * 1000, or when the video queue
     * holds Loading_FrameNum (100) frames.
     */
    private int Loading_IFrameNum = 0;
    private int Loading_IFrameNum_tal = 3;
    private int Loading_FrameNum = 100;
    private int Loading_FramePts = 5;
    private ThreadDecodeAudioCloud mThreadDecodeAudioCloud = null;
    private ThreadDecodeVideoCloud mThreadDecodeVideoCloud = null;
    private Oss2FileQueue mOssFrameQueue = null;
    private VelreViaDefines.HI_Oss_DownLoad2File mOssDLFile = null;
    private String mSaveFilepath;
    private boolean isOSSFile = false;
    /**
     * File offset just past the bytes written by the middle range of the current download,
     * starting at 20. The reader compares its own position with this value to know how far it may
     * read.
     */
    private int SaveOssLoad = 0;
    /**
     * Total bytes written to the local file over all three ranges. The download counts as complete
     * only when this equals mOssFilesize exactly.
     */
    private int saveOssLoadLen = 0;
    /**
     * Set by ThreadOSSDown when saveOssLoadLen reaches mOssFilesize, or by a start method for a
     * name containing .ch26x. While it is true, the reader reads without waiting for bytes to
     * arrive.
     */
    private boolean OSSLoadFin = false;
    private boolean isPlayossEnd = false;
    private boolean isOssreadHead_end = false;
    private String Savedownload_file = "";
    private String localfilepathoss;
    private int mOssLoadSt = 0;
    private int mOssLoadEn = 0;
    private int mOssFilesize = 0;
    private boolean isExitOSSLoad = false;
    private int saveframeseekpos = 0;
    /**
     * Time of the last successful OSS init. While it is 0, every request sees an age far above the
     * threshold and fetches credentials first.
     */
    private long mSaveOssGetTime = 0;
    /**
     * Margin in ms subtracted from the token lifetime. With mosstokentime 60, requests refresh
     * once 60*60*1000 - 300000 = 3,300,000 ms have passed since the last init.
     */
    private long mSetOsstime = 300 * 1000;
    private int mosstokentime = 60;
    /**
     * Code of the request parked behind a credential refresh: 1 GetOSSFileTime, 2 GetOSSFileList,
     * 3 the ThreadManageOSS download, 4 StartOSSDownCustomFile, 5 GetOSSFilelistExt, 6
     * GetOSSdoesObjectExt. OSSOperation replays it and resets it to 0.
     */
    private int mOssOperation=0;
    private boolean mOSSSaveisSeek = false;
    private int u32AVFramePTS = 0;
    private boolean isDeviceDecode5=true;
    private byte[] yuvBuffer =null;
    private int cumtimeout=1000*10;
    private int mcumCount=3;
    private int mcumCounttry=0;
    /**
     * Last progress code handled by handler. The list and time download threads wait for it to
     * equal their own progress code before they forward each chunk.
     */
    private int mLastProgress=0;
    /**
     * Once true, the reader stops sampling SaveOssLoad and OSSLoadFin and keeps its last snapshot.
     * Every start and stop clears it.
     */
    private boolean mOssDownEnd=false;
    /**
     * True while ThreadOSSDown writes a file. A new ThreadManageOSS polls this flag every 100 ms
     * and continues only after it turns false.
     */
    private boolean mOssDownRunning=false;
    private HiDeviceInfo mDeciveInfo =new HiDeviceInfo();
    /**
     * Set by PlayLocal_Seek after it clears the queues. The video loop then skips frames until an
     * I-frame arrives, and clears the flag.
     */
    private boolean isqueueenpty=false;
    private PlayOSSFileCallback mplayOSSfilecallback = null;
    private Timer mUidEXIPREtimer=null;
    /**
     * Selects the OCloud credential call, the bucket switching in each request and the per-frame
     * pass through DoAes in the reader.
     */
    private boolean mIsOCloud=false;
    /**
     * These and mOCloudUid are handed to DoAes.HiOCloudInit when the reader starts with mIsOCloud
     * set.
     */
    private String mOCloudDate="";
    private String mOCloudUid="";

    // download progress and error results of the OSS download threads
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes come in groups around one base per download: 24832 file time, 25088 file list,
            // 25344 head, 25600 tail, 25856 middle, 26112 custom. base-1 carries progress as
            // long[]{done,total}, base a ClientException, base+1 a ServiceException, base+2 an
            // IOException, base+3 no stream, base+4 a bare code. For example, an IOException on
            // the tail range arrives as 25602. The handler routes each code through this pattern.
            switch (msg.what) {
                case 24831:
                case 25087:
                case 25343:
                case 25599:
                case 25855:
                case 26111: {
                    // mLastProgress is written only after the listener call returns. A waiting
                    // list or time thread therefore resumes only once its progress report has been
                    // delivered.
                    long[] progress = (long[]) msg.obj;
                    setOSSDownLoadProgres(msg.what, progress[0], progress[1]);
                    mLastProgress = msg.what;
                }
                break;
                case 24832:
                case 25088:
                case 25344:
                case 25600:
                case 25856:
                case 26112: {
                    // A failed download clears mOssDownRunning so a waiting ThreadManageOSS is not
                    // blocked by it.
                    mOssDownRunning = false;
                    HiLog.e("" + msg.what, 1, 0);
                    ClientException e = (ClientException) msg.obj;
                    setOSSReq(e.toString(), msg.what, -1, -1);
                }
                break;
                case 24833:
                case 25089:
                case 25345:
                case 25601:
                case 25857:
                case 26113: {
                    mOssDownRunning = false;
                    HiLog.e("" + msg.what, 1, 0);
                    ServiceException e = (ServiceException) msg.obj;
                    setOSSReq(e.toString(), msg.what, -1, -1);
                }
                break;
                case 24834:
                case 25090:
                case 25346:
                case 25602:
                case 25858:
                case 26114: {
                    mOssDownRunning = false;
                    HiLog.e("" + msg.what, 1, 0);
                    IOException e = (IOException) msg.obj;
                    setOSSReq(e.toString(), msg.what, -1, -1);
                }
                break;
                case 24835:
                case 25091:
                case 25347:
                case 25603:
                case 25859:
                case 26115: {
                    mOssDownRunning = false;
                    HiLog.e("" + msg.what, 1, 0);
                    setOSSReq("", msg.what, -1, -1);
                }
                break;
                // base+4 is reported without clearing mOssDownRunning.
                case 24836:
                case 25092:
                case 25348:
                case 25604:
                case 25860:
                case 26116: {
                    HiLog.e("" + msg.what, 1, 0);
                    setOSSReq("", msg.what, -1, -1);
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles results of the single-shot list and does-object threads. None of these codes touch
     * mOssDownRunning.
     */
    private Handler cumhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HiLog.e("" + msg.what, 1, 0);
            // The list request uses base 28672 and the does-object request uses base 28928. base
            // and base+1 are reported with result -1, while 28930 and 28931 are reported with
            // result and port 1.
            switch (msg.what) {
                case 28672:
                case 28673:
                case 28928:
                case 28929:
                    HiLog.e("" + msg.what, 1, 0);
                    setOSSReq("", msg.what, -1, -1);
                    break;
                case 28930:
                    HiLog.e("" + msg.what, 1, 0);
                    setOSSReq("", msg.what, 1, 1);
                    break;
                case 28931:
                    HiLog.e("" + msg.what, 1, 0);
                    setOSSReq("", msg.what, 1, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only one listener is held. Every set* helper checks it for null, so events are dropped while
     * none is registered.
     */
    public void registerPlayOSSStateListener(PlayOSSFileCallback listener) {
        mplayOSSfilecallback = listener;
        HiLog.e(""+mplayOSSfilecallback, 1, 0);
    }

    /**
     * The argument is only logged and never compared with the held listener, so any call removes
     * the current one.
     */
    public void unregisterPlayOSSStateListener(PlayOSSFileCallback listener) {
        mplayOSSfilecallback = null;
        HiLog.e("" + listener, 1, 0);
    }

    /**
     * Takes milliseconds. A larger value shortens the time before requests refresh, because the
     * threshold is mosstokentime*60*1000 minus this margin.
     */
    public void SetOSSverdueTime(long time){
        HiLog.e("" + mSetOsstime, 1, 0);
        mSetOsstime=time;
        HiLog.e("" + mSetOsstime, 1, 0);
    }
    public void SetDotryCount(int count){
        mcumCount=count;
    }
    /**
     * Replays a request that was deferred while credentials were refreshed. Every case passes zero
     * for the newRequest argument, which skips the key and buffer-size setup, so the values stored by
     * the original call stay in force. mOssOperation is cleared afterwards so a later callback
     * does not repeat the request.
     */
    private void OSSOperation(){
        // Each replay checks the token age again. The check passes because the credential callback
        // stamped mSaveOssGetTime just before calling here. Case 3 goes through OSSPlayDown, which
        // starts a new ThreadManageOSS that repeats the check on its own thread.
        switch (mOssOperation){
            case 1:{
                GetOSSFileTime(0,0);
            }
            break;
            case 2:{
                GetOSSFileList("",0,0);
            }
            break;
            case 3:{
                OSSPlayDown("","","",0,0);
            }
            break;
            case 4:{
                StartOSSDownCustomFile("",0,0);
            }
            break;
            case 5:{
                GetOSSFilelistExt("",0);
            }
            break;
            case 6:{
                GetOSSdoesObjectExt("",0);
            }
            break;
            default:
                break;
        }
        mOssOperation=0;
    }
    /**
     * Installs the credential callback that links the login calls to the parked requests. The
     * callback reads and writes the same fields the request methods use: server, port, key,
     * mSaveOssGetTime and mOssOperation.
     */
    private void SetCallResult(final Context context){
        mhiCloudsdk.SetCallResult(new HiCloudSDK.ICloudResult() {
            @Override
            public void onReceiveiCloudResult(String host, int type, int result, int port,String key) {
                HiLog.e(host+":::"+type+":::"+result+"::"+port, 1, 0);
                // type 1 carries the server for this uid. On success its host, port and key
                // replace the defaults and the cloud-info request follows at once; the listener
                // still receives the type 1 result either way.
                if (type==1){
                    if(result==0&&port>=0) {
                        mhiCloudSer=host;
                        mhiCloudport=port;
                        mhiCloudKey=key;
                        if(mhiConfig!=null) {
                            HiLog.e(mhiConfig.getOSS_UUID()+"::"+mhiConfig.getOSSServer()+":::"+mhiConfig.getOssport(), 1, 0);
                            mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                            }
                    }
                    setOSSReq(host,type,result,port);
                }else if (type==2){
                    // type 2 carries credentials. They count as usable only when key id, secret,
                    // token, bucket and endpoint are all non-empty; if any is missing, the
                    // listener gets result -1 and OSS is not initialised.
                    if(result==0) {
                        if(mhiConfig!=null &&mhiConfig.getOSS_ACCESS_KEY_ID()!=null&&mhiConfig.getOSS_ACCESS_KEY_ID().length() > 0
                                && mhiConfig.getOSS_ACCESS_KEY_SECRET()!=null &&mhiConfig.getOSS_ACCESS_KEY_SECRET().length() > 0
                                && mhiConfig.getOSS_ACCESS_TOKEN()!=null &&mhiConfig.getOSS_ACCESS_TOKEN().length() > 0
                                && mhiConfig.getBUCKET_NAME()!=null &&mhiConfig.getBUCKET_NAME().length() > 0
                                && mhiConfig.getOSS_ENDPOINT()!=null && mhiConfig.getOSS_ENDPOINT().length() > 0
                                ) {
                            mhiCloud.initOSS(context, mhiConfig);
                            mSaveOssGetTime = System.currentTimeMillis();
                            HiLog.e(""+mOssOperation, 1, 0);
                            // When a request was parked, the listener gets no type 2 report. The
                            // replayed request reports through its own callbacks instead.
                            if(mOssOperation !=0) {
                                OSSOperation();
                            }else {
                                setOSSReq(host,type,result,port);
                            }
                        }else {
                            setOSSReq(host,type,-1,-1);
                            HiLog.e("", 1, 1);
                        }
                    }else {
                        setOSSReq(host,type,result,port);
                    }
                }
            }
			@Override
			public void onReceiveiOCloudResult(String host, int type, int result,int endTime,String utc,int u32GmtTime) {
                    // type 4 is the OCloud counterpart of type 2, with the same five-field check.
                    // With a replayed request it reports type 41 instead of 4.
                    if(type==4) {
                        if(result==0) {
                            if(mhiConfig!=null &&mhiConfig.getOSS_ACCESS_KEY_ID()!=null&&mhiConfig.getOSS_ACCESS_KEY_ID().length() > 0
                                    && mhiConfig.getOSS_ACCESS_KEY_SECRET()!=null &&mhiConfig.getOSS_ACCESS_KEY_SECRET().length() > 0
                                    && mhiConfig.getOSS_ACCESS_TOKEN()!=null &&mhiConfig.getOSS_ACCESS_TOKEN().length() > 0
                                    && mhiConfig.getBUCKET_NAME()!=null &&mhiConfig.getBUCKET_NAME().length() > 0
                                    && mhiConfig.getOSS_ENDPOINT()!=null && mhiConfig.getOSS_ENDPOINT().length() > 0
                                            ) {
                                mhiCloud.initOSS(context, mhiConfig);
                                mSaveOssGetTime = System.currentTimeMillis();
                                HiLog.e(""+mOssOperation, 1, 0);
                                HiLog.e( mOssOperation + "u32GmtTime:" + u32GmtTime + "szGmtTime"
                                        + utc + "EndTime:" + endTime, 1, 0);
                                // When endTime exceeds u32GmtTime by less than 3600, the margin
                                // grows to 50 minutes. The next request then refreshes after 10
                                // minutes instead of 55.
                                if(endTime-u32GmtTime<3600){
                                    mSetOsstime=50*60*1000;
                                }
                                if(mOssOperation !=0) {
                                    OSSOperation();
                                    HiLog.e( mOssOperation + "u32GmtTime:" + u32GmtTime + "szGmtTime"
                                            + utc, 1, 0);
                                    setOSSOCloudReq(host,41,result,endTime,u32GmtTime);
                                }else {
                                    HiLog.e( mOssOperation + "u32GmtTime:" + u32GmtTime + "szGmtTime"
                                            + utc, 1, 0);
                                    setOSSOCloudReq(host,type,result,endTime,u32GmtTime);
                                }
                            }else {
                                setOSSOCloudReq(host,type,-1,-1,u32GmtTime);
                                HiLog.e("", 1, 1);
                            }
                        }else {
                            HiLog.e( mOssOperation + "ret:" + result + "status:" + endTime + "u32GmtTime:" + u32GmtTime, 1, 0);
                            setOSSOCloudReq(host,type,result,endTime,u32GmtTime);
                        }
                    }
			}
        });
    }
    /**
     * The appended " +0000" makes the parse read the text as UTC regardless of the device zone.
     * The input must match "yyyy-MM-dd HH:mm:ss" or ParseException is thrown.
     */
    public long dateToStamp(String datetime) throws ParseException{
        datetime += " +0000";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z",Locale.getDefault());
        calendar.setTime(sdf.parse(datetime));

        return calendar.getTimeInMillis();
    }
    /**
     * Must run before any request. It creates the frame queue, download descriptor, config, cloud
     * SDK and OSS wrapper if they are missing. It also sets the uid, falling back to a fixed uid
     * string for null, and installs the credential callback.
     */
    public void SetContext(Context ctx,String uid) {
        mContext = ctx;
        if (mOssFrameQueue==null) {
            mOssFrameQueue = new Oss2FileQueue();
        }
        if(mOssDLFile==null){
            mOssDLFile =new VelreViaDefines.HI_Oss_DownLoad2File();
        }
        if(mhiConfig==null){
            mhiConfig=new HiConfig();
        }
        if (uid!=null) {
            mhiConfig.setOSS_UUID(uid);
        }else{
            mhiConfig.setOSS_UUID("BBBB-000000-CDEFG");
        }
        if(mhiCloudsdk==null){
            mhiCloudsdk=new HiCloudSDK();
        }
        if(mhiCloud==null) {
            mhiCloud = new HiCloud();
        }
        HiLog.e("", 1, 0);
        // The callback captures ctx for initOSS, so credentials fetched later use the context
        // passed to the most recent SetContext.
        SetCallResult(ctx);

    }
    /**
     * True once the OSS client inside HiCloud exists; it is created in the credential callback.
     */
    public boolean GetOSSisInfo(){
        if(mhiCloud!=null&& mhiCloud.mOSS!=null){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Starts the credential fetch for name and pwd, and the results arrive in the callback
     * installed by SetContext. The download bookkeeping is reset first, so even the early return
     * below leaves a clean state for the next download.
     */
    public void GetOSSInfo(String name,String pwd,int type){
        isOSSFile = true;
        SaveOssLoad = 0;
        OSSLoadFin = false;
        isPlayossEnd = false;
        isOssreadHead_end = false;
        saveOssLoadLen = 0;
        mOssLoadEn = 0;
        mOssLoadSt = 0;
        mOssFilesize = 0;
        isPlayStop = false;
        mhiCloudname=name;
        mhiCloudpwd=pwd;
        mIsOCloud=false;
        // An existing OSS client makes the rest a no-op with no listener callback. Later requests
        // refresh the credentials themselves once they age out.
        if(mhiCloud!=null&& mhiCloud.mOSS!=null){
            HiLog.e("", 1, 1);
            return;
        }
        // type 1 asks for cloud info directly from the built-in server. Any other type asks for
        // management info, keyed only by the uid.
        if (1== type) {
                mhiCloudSer = "203.0.113.11";
                mhiCloudport = 33201;
                mhiCloudKey="CLOUD_KEY_PLACEHOLDER";
            HiLog.e(mhiConfig.getOSS_UUID()+"::"+mhiConfig.getOSSServer()+":::"+mhiConfig.getOssport(), 1, 0);
            mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
        }else{
            mhiCloudsdk.HiCloudSDKgetmanageinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID());
        }
    }
    /**
     * A null server or a port of 0 or below falls back to the defaults, and any expiry timer is
     * cancelled.
     */
    public void GetOSSInfoOCloud(String name,String pwd,String server,int port,int type){
        isOSSFile = true;
        SaveOssLoad = 0;
        OSSLoadFin = false;
        isPlayossEnd = false;
        isOssreadHead_end = false;
        saveOssLoadLen = 0;
        mOssLoadEn = 0;
        mOssLoadSt = 0;
        mOssFilesize = 0;
        isPlayStop = false;
        mhiCloudname=name;
        mhiCloudpwd=pwd;
        mIsOCloud=true;
        if(mUidEXIPREtimer!=null){
            mUidEXIPREtimer.cancel();
        }
        mUidEXIPREtimer=null;

        if(mhiCloud!=null&& mhiCloud.mOSS!=null){
            HiLog.e("", 1, 1);
            return ;
        }
        if (1== type) {
             if (server!=null) {
                 mhiCloudSer=server;
             }else {
                 mhiCloudSer = "203.0.113.12";
            }
             if (port>0) {
                 mhiCloudport=port;
             }else{
                 mhiCloudport =33375;
             }
                // OCloud requests always send an empty key, even if a type 1 callback stored one
                // earlier.
                mhiCloudKey="";

           HiLog.e(mhiConfig.getOSS_UUID()+"::"+mhiConfig.getOSSServer()+":::"+mhiConfig.getOssport(), 1, 0);
            mhiCloudsdk.HiCloudSDKgetOCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
        }else{
            mhiCloudsdk.HiCloudSDKgetmanageinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID());
        }
    }
    /**
     * Only stores the values. They take effect the next time the reader starts and calls
     * HiOCloudInit.
     */
    public void SetOSSOCloudDate(String uid,String key,boolean isOCloud){
        mIsOCloud=isOCloud;
        mOCloudDate=key;
        mOCloudUid=uid;
    }
    /**
     * Input is 12-byte records: the first 8 bytes are sent as data and byte 9 as the type. 36
     * bytes give 3 records, and bytes past the last full record are ignored. bfin 2 adds a
     * closing message repeating the last record.
     */
    private void ParseTimeList(byte[] buf,int len,int bfin) {
        // Empty input still falls through. count is 0, and with bfin 2 the closing message carries
        // eight zero bytes and type -1.
        if(len<=0){
            setOSSData(3,new byte[0],0,0,0,0,0,-1);
        }
        int count=len / 12;
        HiLog.e(len+":::::"+count, 1, 0);
        byte[] recbuf=new byte[12];
        byte[] longbuf=new byte[8];
        byte rectype=-1;
        if(count>0) {
            for (int i = 0; i < count; i++) {
                // recbuf and longbuf are reused, so each callback receives the same longbuf array,
                // which is refilled for the next record.
                System.arraycopy(buf, i * 12, recbuf, 0, 12);
                System.arraycopy(recbuf, 0, longbuf, 0, 8);
                rectype = recbuf[9];
                HiLog.e(i + ":::::::" + new String(recbuf) + "::::" + rectype, 1, 0);
                setOSSData(3,longbuf,0,rectype,0,0,0,1);
            }
        }
        if(2==bfin){
            setOSSData(3,longbuf,0,rectype,0,0,0,2);
        }

    }
    /**
     * state 2 reads a 20-byte little-endian header: codec tag at 0, width at 4, height at 8,
     * audio type at 12, stamp at 16. One tag value maps to 5 and every other value to 4. state 1
     * needs at least 148 bytes: 128 bytes, then size, type, start, end and a reserved int.
     */
    private void parserecdata(byte[] buf, int state) {
        HiLog.e(";;;;;"+state+"::"+new String(buf), 1, 0);
        // This branch overwrites mOssFilesize with the size carried in the record, which later
        // sizes the tail and middle ranges.
        if(state==1){
            byte[] readbuf1=new byte[128];
            System.arraycopy(buf, 0, readbuf1, 0, 128);
            mOssFilesize = Packet.byteArrayToInt_Little(buf, 128);
            int u32RecType = Packet.byteArrayToInt_Little(buf, 132);
            int u32StartTime = Packet.byteArrayToInt_Little(buf, 136);
            int u32EndTime = Packet.byteArrayToInt_Little(buf, 140);
            int u32Resv = Packet.byteArrayToInt_Little(buf, 144);
            HiLog.e("u32FileSize:" + mOssFilesize + "RecType" + u32RecType + "u32StartTime"
                    + u32StartTime + "u32EndTime" + u32EndTime + "u32Resv"
                    + u32Resv, 1, 0);
            setOSSData(1,readbuf1,mOssFilesize,u32RecType,u32StartTime,u32EndTime,u32Resv,0);
        } else if (state == 2) {
            videowidth = Packet.byteArrayToInt_Little(buf, 4);
            videoheight = Packet.byteArrayToInt_Little(buf, 8);
            audiotype = Packet.byteArrayToInt_Little(buf, 12);
            videotype = Packet.byteArrayToInt_Little(buf, 0);
            int stamp = Packet.byteArrayToInt_Little(buf, 16);
            if(videotype ==1414944840){
                videotype =5;
            }else if(videotype ==1398167624){
                videotype =4;
            }else{
                videotype =4;
            }
            // The header is reported as state 2 before it is written to the file. Listeners
            // therefore learn the size and codecs before any frame data lands.
            setOSSData(2,new byte[1],videowidth,videoheight,videotype,audiotype,stamp,0);
            HiLog.e(videotype + ":::" + videowidth + ":::" + videoheight + ":::" + audiotype + ":::" + stamp, 1, 0);
            // Writes the 20 header bytes at offset 0 of the file opened by HiH264CreateWriteOSS.
            PlayLocalFile.HiH264WriteOSS(buf, 20, 0);
        }
    }
    /**
     * Streams the object named by the current key and forwards each read as data state 25093
     * (msgwhat+5) with bfin 1. End of stream arrives as bfin 2 with length -1.
     */
    private class ThreadOSSDownFileList extends HiThread {
        long savetime;
        int needlen = 10240;
        byte[] bufferrecdb = new byte[needlen];
        int len = 0;
        int readlen = 0;
        long Firtime = System.currentTimeMillis();
        /**
         * Handler base for this download. Progress arrives as 25087 and errors as 25088 to 25091.
         */
        int msgwhat = 25088;

        /**
         * Must be called before startThread, because run reads into bufferrecdb from the first
         * read on.
         */
        private void SetNeedLen(int len){
            this.needlen=len;
            bufferrecdb=new byte[needlen];
        }
        @Override
        public void run() {
            InputStream inputStream = mhiCloud.OSSDownsync(mhiConfig,0,0, handler, msgwhat);
            if (inputStream != null) {
                try (inputStream) {
                    while (isRunning) {
                        // A read may fill less than the buffer, and len carries the count. The
                        // same array is refilled by the next read, so the listener must use the
                        // bytes before returning.
                        len = inputStream.read(bufferrecdb);
                        if (len == -1) {
                            HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
                            // Sending length -1 with bfin 2 tells the listener that no more chunks
                            // follow.
                            setOSSData(msgwhat+5, bufferrecdb, len, 0, 0, 0, 0,2);
                            isRunning = false;
                            break;
                        }
                        // wait until the progress message of this download was handled
                        while (mLastProgress!=msgwhat-1&&isRunning ){
                            sleep(10);
                        }
                        setOSSData(msgwhat+5,bufferrecdb,len,0,0,0,0,1);
                        HiLog.e(readlen + ":::" + needlen + ";;;;;" + len + "::" + Firtime + "::::" + savetime, 1, 0);
                    }

                    HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop + "::" + isRunning, 1, 0);

                } catch (IOException e) {
                    // Read errors go through handler as base+2, which clears mOssDownRunning and
                    // reports the exception text to the listener.
                    e.printStackTrace();
                    HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop + "::" + isRunning + ":::" + e.getMessage(), 1, 1);
                    Message msg = Message.obtain();
                    msg.obj = e;
                    msg.what = msgwhat+2;
                    handler.sendMessage(msg);
                }
            } else {
                // A null stream is reported as base+3, with no exception object attached.
                HiLog.e("", 1, 1);
                Message msg = Message.obtain();
                msg.what = msgwhat+3;
                handler.sendMessage(msg);
            }
        }
    }
    /**
     * Same flow as the list download, with base 24832, data state 24837 and a plain return at end
     * of stream.
     */
    private class ThreadOSSDownFileTime extends HiThread {
        long savetime;
        int needlen = 10240;
        byte[] bufferrecdb = new byte[needlen];
        int len = 0;
        int readlen = 0;
        long Firtime = System.currentTimeMillis();
        int msgwhat = 24832;
        private void SetNeedLen(int len){
            this.needlen=len;
            bufferrecdb=new byte[needlen];
        }
        @Override
        public void run() {
            InputStream inputStream = mhiCloud.OSSDownsync(mhiConfig,0,0,handler, msgwhat);
            if (inputStream != null) {
                try (inputStream) {
                    while (isRunning) {
                        len = inputStream.read(bufferrecdb);
                        if (len == -1) {
                            HiLog.e(""+readlen, 1, 0);
                            setOSSData(msgwhat+5,bufferrecdb,len,0,0,0,0,2);
                            isRunning = false;
                            return;
                        }
                        // wait until the progress message of this download was handled
                        while (mLastProgress!=msgwhat-1&&isRunning ){
                            sleep(10);
                        }
                        HiLog.e(readlen + ":::" + needlen + ";;;;;" + len + "::" + Firtime + "::::" + savetime, 1, 0);
                        setOSSData(msgwhat+5,bufferrecdb,len,0,0,0,0,1);
                    }
                } catch (IOException e) {
                    HiLog.e("", 1, 1);
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.obj = e;
                    msg.what = msgwhat+2;
                    handler.sendMessage(msg);
                }
            } else {
                HiLog.e("", 1, 1);
                Message msg = Message.obtain();
                msg.what = msgwhat+3;
                handler.sendMessage(msg);
            }
        }
    }
    /**
     * Custom-file download with a smaller 2048-byte default buffer and data state 5. It does not
     * wait on progress messages, so chunks may reach the listener before any progress report.
     */
    private class ThreadOSSDownCustom extends HiThread {
        long savetime;
        int needlen = 2048;
        byte[] bufferrecdb = new byte[needlen];
        int len = 0;
        int readlen = 0;
        long Firtime = System.currentTimeMillis();
        int msgwhat = 26112;

        private void SetNeedLen(int len){
            this.needlen=len;
            bufferrecdb=new byte[needlen];
        }
        @Override
        public void run() {
            InputStream inputStream = mhiCloud.OSSDownsync(mhiConfig,0,0,handler, msgwhat);
            if (inputStream != null) {
                try (inputStream) {
                    while (isRunning) {
                         len = inputStream.read(bufferrecdb);
                         if (len == -1) {
                             HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
                             setOSSData(5, bufferrecdb, len, 0, 0, 0, 0,2);
                             isRunning = false;
                            break;
                         }
                        HiLog.e(readlen + ":::" + needlen + ";;;;;" + len + "::" + Firtime + ":::" + savetime, 1, 0);
                        setOSSData(5,bufferrecdb,len,0,0,0,0,1);
                    }

                    HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop + "::" + isRunning, 1, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                    HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop + "::" + isRunning + ":::" + e.getMessage(), 1, 1);
                    Message msg = Message.obtain();
                    msg.obj = e;
                    msg.what = msgwhat+2;
                    handler.sendMessage(msg);
                }
            } else {
                HiLog.e("", 1, 1);
                Message msg = Message.obtain();
                msg.what = msgwhat+3;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * The key is always the uid followed by /recdate.db. It is set only after the credential check
     * passes, so a replay with newRequest 0 builds the same key again.
     */
    public void GetOSSFileTime(int newRequest, int needlen) {
        // Cleared so that a progress code left over from an earlier download cannot release the
        // new thread's wait.
        mLastProgress =0;
        if(newRequest!=0) {
            mcumCounttry =0;
        }

        HiLog.e(newRequest+"\uff1a\uff1a\uff1a\uff1a"+System.currentTimeMillis()+":::::"+System.nanoTime(), 1, 0);
        // With the defaults the threshold is 3,300,000 ms. On first use mSaveOssGetTime is 0, so
        // this branch runs and the request is parked as operation 1 until the credential callback
        // replays it.
        if ((System.currentTimeMillis() - mSaveOssGetTime) > mosstokentime * 60 * 1000-mSetOsstime) {
            if(mIsOCloud) {
                if(mUidEXIPREtimer!=null){
                    mUidEXIPREtimer.cancel();
                }
                mUidEXIPREtimer=null;
                mhiCloudsdk.HiCloudSDKgetOCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
            }else{
                mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
            }
            mOssOperation=1;
        } else {
            if (mhiConfig != null) {
                mhiConfig.setOSS_objectKey(mhiConfig.getOSS_UUID() + "/" + "recdate.db");
                if(mIsOCloud) {
                    // For OCloud the bucket follows the object. A key containing .db after its
                    // first character turns a -rec bucket into -db, and any other key turns -db
                    // back into -rec. recdate.db therefore always selects -db.
                    int dbindex= mhiConfig.getOSS_objectKey().indexOf(".db");
                    String bucket=mhiConfig.getBUCKET_NAME();
                    HiLog.e(dbindex+":::"+bucket, 1, 0);
                    if(dbindex>0){
                        bucket=bucket.replaceAll("-rec","-db");
                    }else{
                        bucket=bucket.replaceAll("-db","-rec");
                    }
                    mhiConfig.setBUCKET_NAME(bucket);
                }
                HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
                HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
                HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
                // Only one file-time download runs at a time. The previous one is told to stop and
                // is replaced without waiting for it to finish.
                if (mthreadOSSDownFileTime != null) {
                    mthreadOSSDownFileTime.weakup();
                    mthreadOSSDownFileTime.stopThread();
                    mthreadOSSDownFileTime = null;
                }
                if (mthreadOSSDownFileTime == null) {
                    mthreadOSSDownFileTime = new ThreadOSSDownFileTime();
                    // The buffer size is overridden only when both newRequest and needlen are non-zero;
                    // the default is 10240.
                    if(newRequest!=0&&needlen!=0){
                        mthreadOSSDownFileTime.SetNeedLen(needlen);
                    }
                    mthreadOSSDownFileTime.startThread();
                }
            }
        }

    }
    /**
     * Unlike GetOSSFileTime, the key is set before the token check, so a parked request leaves it
     * in mhiConfig for the replay.
     */
    public void GetOSSFileList(String date, int newRequest, int needlen) {
        HiLog.e(""+newRequest, 1, 0);
        mLastProgress =0;
        if(newRequest!=0) {
            mcumCounttry =0;
        }
        if (mhiConfig != null) {
            HiLog.e(date+"::::"+ isPlayStop, 1, 0);
            if(newRequest!=0) {
                // With newRequest non-zero the key becomes "<uid>/<date>/recdata.db". newRequest 0 keeps the
                // previous key, which the replay path relies on.
                if (date != null) {
                    mhiConfig.setOSS_objectKey(mhiConfig.getOSS_UUID() + "/" + date + "/recdata.db");
                } else {
                    // A null date falls back to a fixed object key under a fixed uid.
                    mhiConfig.setOSS_objectKey("BBBB-000000-CDEFG" + "/" + "20190729/recdata.db");
                }
            }
            if(mIsOCloud) {
                int dbindex= mhiConfig.getOSS_objectKey().indexOf(".db");
                String bucket=mhiConfig.getBUCKET_NAME();
                HiLog.e(dbindex+":::"+bucket, 1, 0);
                if(dbindex>0){
                    bucket=bucket.replaceAll("-rec","-db");
                }else{
                    bucket=bucket.replaceAll("-db","-rec");
                }
                mhiConfig.setBUCKET_NAME(bucket);
            }
            HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
            HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
            HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
            HiLog.e(mhiConfig.getOSS_objectKey(), 1, 0);

            // Parked requests are stored as operation 2; the key set above stays in mhiConfig
            // until then.
            if ((System.currentTimeMillis() - mSaveOssGetTime) > mosstokentime * 60 * 1000-mSetOsstime) {
                if(mIsOCloud) {
                    if(mUidEXIPREtimer!=null){
                        mUidEXIPREtimer.cancel();
                    }
                    mUidEXIPREtimer=null;
                    mhiCloudsdk.HiCloudSDKgetOCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                }else{
                    mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                }
                mOssOperation=2;
            } else {
                if (mthreadOSSDownFileList != null) {
                    mthreadOSSDownFileList.weakup();
                    mthreadOSSDownFileList.stopThread();
                    mthreadOSSDownFileList = null;
                }
                if (mthreadOSSDownFileList == null) {
                    mthreadOSSDownFileList = new ThreadOSSDownFileList();
                    if(newRequest!=0&&needlen!=0){
                        mthreadOSSDownFileList.SetNeedLen(needlen);
                    }
                    mthreadOSSDownFileList.startThread();
                }
            }
        }
    }
    /**
     * Does not check the token age itself. ThreadManageOSS does that on its own thread after the
     * previous download has stopped writing.
     */
    public void OSSPlayDown(String filename, String savedir, String savefilename,int size,int newRequest){
        HiLog.e(newRequest+"dddd"+filename+"dddd"+savedir+"dddd"+savefilename+"dddd"+size+"::::"+mOssDownRunning, 1, 0);
        if(newRequest!=0) {
            mcumCounttry =0;
        }
        if(mhiConfig!=null) {
            if(newRequest!=0) {
                // Switching to a different object empties mOssFrameQueue, while repeating the same
                // name keeps it.
                if(!Savedownload_file.equals(filename)){
                    mOssFrameQueue.removeAll();
                    Savedownload_file=filename;
                }

                // size must be the full object size. ThreadOSSDown derives the tail and middle
                // ranges from it, and the header parse does not change it.
                mOssFilesize=size;
                localfilepathoss=savedir + savefilename;
                mhiConfig.setOSS_objectKey(filename);
            }
            if(mIsOCloud) {
                int dbindex= mhiConfig.getOSS_objectKey().indexOf(".db");
                String bucket=mhiConfig.getBUCKET_NAME();
                HiLog.e(dbindex+":::"+bucket, 1, 0);
                if(dbindex>0){
                    bucket=bucket.replaceAll("-rec","-db");
                }else{
                    bucket=bucket.replaceAll("-db","-rec");
                }
                mhiConfig.setBUCKET_NAME(bucket);
            }
            // Clearing mOssDownRunning releases the previous manager's wait loop, which tests only
            // this flag.
            if(mthreadmanageoss!=null){
                mOssDownRunning=false;
                mthreadmanageoss.weakup();
                mthreadmanageoss.stopThread();
                mthreadmanageoss=null;
            }
            if(mthreadmanageoss ==null) {
                mthreadmanageoss =new ThreadManageOSS();
                mthreadmanageoss.startThread();

            }
        }
    }
    /**
     * Returns -1 for a null name and -2 without a config. Otherwise it returns 0, including when
     * the download is parked behind a credential refresh.
     */
    public int StartOSSDownCustomFile(String filename,int needlen,int newRequest){
        HiLog.e(""+newRequest, 1, 0);
        if(newRequest!=0) {
            mcumCounttry =0;
        }
        if (filename==null) {
            HiLog.e("", 1, 1);
            return -1;
        }
        if(mhiConfig!=null) {
            HiLog.e(filename +"::::"+ isPlayStop, 1, 0);
            if(newRequest!=0) {
                mhiConfig.setOSS_objectKey(filename);
            }
            if(mIsOCloud) {
                int dbindex= mhiConfig.getOSS_objectKey().indexOf(".db");
                String bucket=mhiConfig.getBUCKET_NAME();
                HiLog.e(dbindex+":::"+bucket, 1, 0);
                if(dbindex>0){
                    bucket=bucket.replaceAll("-rec","-db");
                }else{
                    bucket=bucket.replaceAll("-db","-rec");
                }
                mhiConfig.setBUCKET_NAME(bucket);
            }
            HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
            HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
            HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
            if ((System.currentTimeMillis() - mSaveOssGetTime) > mosstokentime * 60 * 1000-mSetOsstime) {
                if(mIsOCloud) {
                    if(mUidEXIPREtimer!=null){
                        mUidEXIPREtimer.cancel();
                    }
                    mUidEXIPREtimer=null;
                    mhiCloudsdk.HiCloudSDKgetOCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                }else{
                    mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                }
                mOssOperation=4;
            } else {
                if (mthreadOSSDownCustomFile != null) {
                    mthreadOSSDownCustomFile.weakup();
                    mthreadOSSDownCustomFile.stopThread();
                    mthreadOSSDownCustomFile = null;
                }
                if (mthreadOSSDownCustomFile == null) {
                    mthreadOSSDownCustomFile = new ThreadOSSDownCustom();
                    if(newRequest!=0&&needlen!=0){
                        mthreadOSSDownCustomFile.SetNeedLen(needlen);
                    }
                    mthreadOSSDownCustomFile.startThread();

                }
            }
        }else {
            HiLog.e("", 1, 1);
            return -2;
        }
        return 0;
    }
    /**
     * Also sets isPlayStop, which the video loop uses to choose its final state.
     */
    public void StopOSSDownCustomFile(){
        isPlayStop = true;
        if(mthreadOSSDownCustomFile!=null){
            mthreadOSSDownCustomFile.weakup();
            mthreadOSSDownCustomFile.stopThread();
            mthreadOSSDownCustomFile=null;
        }
    }

    /**
     * Runs play downloads one after another. It polls every 100 ms until the running ThreadOSSDown
     * clears mOssDownRunning, then resets the download counters. It then either refreshes
     * credentials as operation 3 or starts a new ThreadOSSDown.
     */
    private class ThreadManageOSS extends HiThread {
        @Override
        public void run() {
           while (mOssDownRunning){
               sleep(100);
               HiLog.e("::::"+mOssDownRunning, 1, 1);
           }
            HiLog.e("::::"+mOssDownRunning, 1, 0);
            isOSSFile = true;
            SaveOssLoad = 0;
            OSSLoadFin = false;
            isPlayossEnd = false;
            isOssreadHead_end = false;
            saveOssLoadLen = 0;
            mOssLoadEn = 0;
            mOssLoadSt = 0;
            isLoading_FLAG = false;
            video_type = VIDEO_TYPE_H264;
            if (mhiConfig != null) {
                long time=System.currentTimeMillis() - mSaveOssGetTime;
                HiLog.e(System.currentTimeMillis()+":::"+mSaveOssGetTime+":::::"+time+":::"+mSetOsstime+"::::"+(mosstokentime * 60 * 1000-mSetOsstime), 1, 0);
                HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
                HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
                HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
                HiLog.e(mhiConfig.getOSS_objectKey(), 1, 0);
                if (time > mosstokentime * 60 * 1000-mSetOsstime) {
                    if(mIsOCloud) {
                        if(mUidEXIPREtimer!=null){
                            mUidEXIPREtimer.cancel();
                        }
                        mUidEXIPREtimer=null;
                        mhiCloudsdk.HiCloudSDKgetOCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                    }else{
                        mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);

                    }
                    mOssOperation=3;
                } else {
                    if (mthreadOSSDowndata != null) {
                        mthreadOSSDowndata.weakup();
                        mthreadOSSDowndata.stopThread();
                        mthreadOSSDowndata = null;
                    }
                    if (mthreadOSSDowndata == null) {
                        mthreadOSSDowndata = new ThreadOSSDown();
                        mthreadOSSDowndata.startThread();
                    }
                }
            }
        }
    }
    /**
     * Single request whose result comes back on cumhandler with base 28928.
     */
    private class ThreadOSSdoesobj extends HiThread {
        @Override
        public void run() {
            if (mhiConfig != null) {
                HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
                HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
                HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
                HiLog.e(mhiConfig.getOSS_objectKey(), 1, 0);
                mhiCloud.GetOSSdoesObject(mhiConfig, cumhandler, 28928);
            }
        }
    }
    /**
     * Single request whose result comes back on cumhandler with base 28672.
     */
    private class ThreadOSSFileList extends HiThread {
        @Override
        public void run() {
            if (mhiConfig != null) {
                HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
                HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
                HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
                HiLog.e(mhiConfig.getOSS_objectKey(), 1, 0);
                mhiCloud.GetOSSFilelist(mhiConfig, cumhandler, 28672);
            }
        }
    }
    /**
     * Fetches one recording as three ranges into the local file: bytes 0-19, the last 12304 bytes,
     * then everything in between. For mOssFilesize 100000, the tail is 87696-99999 and the middle
     * is 20-87695 (87676 bytes); 20 + 12304 + 87676 = 100000 marks the download complete.
     */
    private class ThreadOSSDown extends HiThread {
        int ret;
        int len = 0;
        int readlen = 0;
        int seek = 0;
        /**
         * The 20-byte header size that parserecdata state 2 expects.
         */
        int needlen = 20;
        /**
         * Tail and middle chunks are read into this 10240-byte buffer and written straight to the
         * file.
         */
        byte[] bufferhxend = new byte[10240];
        byte[] bufferhxhead = new byte[needlen];
        byte[] buf = new byte[needlen];
        long Firtime = System.currentTimeMillis();
        long savetime = 0;
        int msgwhat = 25344;

        @Override
        public void run() {
            HiLog.e("======== ThreadOSSDown  st ========"+localfilepathoss+"dddd"+mOssDownRunning, 1, 0);
            // Set first so a new ThreadManageOSS waits. Each exit below clears it, either directly
            // or through a base+2 or base+3 handler message.
            mOssDownRunning=true;
            // Creates the local file. The return code is only logged, so a failed create shows up
            // later as a write error.
            ret=PlayLocalFile.HiH264CreateWriteOSS(localfilepathoss);
            HiLog.e("HiH264CreateWriteOSS" + ret, 1, 0);
            setOSSDownLoad(0, saveOssLoadLen, mOssFilesize);
            InputStream headStream = mhiCloud.OSSDownsync(mhiConfig, 0,needlen -1, handler, msgwhat);
            if (headStream != null) {
                try (headStream) {
                    while (isRunning) {
                        len = headStream.read(bufferhxhead);
                        if (len == -1) {
                            HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
                            break;
                        }
                        // Gathers reads into the 20-byte buf. Bytes beyond 20 are moved to the
                        // start of buf after the header is parsed.
                        if ((readlen + len) <= needlen) {
                            System.arraycopy(bufferhxhead, 0, buf, readlen, len);
                            readlen = readlen + len;
                        } else {
                            System.arraycopy(bufferhxhead, 0, buf, readlen, needlen-readlen);
                            parserecdata(buf, 2);
                            System.arraycopy(bufferhxhead, needlen-readlen, buf, 0, len - (needlen-readlen));
                            readlen = len - (needlen - readlen);
                        }
                        if (readlen == needlen) {
                            parserecdata(buf, 2);
                            readlen = 0;
                        }
                    }
                } catch (IOException e) {
                    HiLog.e("", 1, 1);
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.obj = e;
                    msg.what = msgwhat+2;
                    handler.sendMessage(msg);
                    PlayLocalFile.HiH264DestroyWriteOSS();
                    return;
                }
                // The tail starts 12304 bytes before the end, and seek makes its first write land
                // at that same file offset.
                seek = mOssFilesize - 12288 - 16;
                HiLog.e(seek+"::"+mOssFilesize, 1, 0);
                // Counts the header as written, since parserecdata already wrote it at offset 0.
                saveOssLoadLen = saveOssLoadLen + 20;
                // Switches the handler base so that tail errors arrive as 25602 or 25603.
                msgwhat = 25600;
                Firtime = System.currentTimeMillis();
                InputStream tailStream = mhiCloud.OSSDownsync(mhiConfig, mOssFilesize - 12288 - 16, mOssFilesize - 1, handler, msgwhat);
                if (tailStream != null) {
                    try (tailStream) {
                        while (isRunning) {
                            len = tailStream.read(bufferhxend);
                            if (len == -1) {
                                HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
                                break;
                            }
                            // A non-zero write result becomes an IOException, so it takes the same
                            // error path as a network failure.
                            if((ret=PlayLocalFile.HiH264WriteOSS(bufferhxend, len, seek))!=0){
                                HiLog.e("HiH264WriteOSS  error ", 1, 1);
                                throw new IOException("HiH264WriteOSS " + ret);
                            }
                            // Only the first write of each range carries an offset. Later writes
                            // pass 0 and follow the previous write.
                            if (seek != 0) {
                                seek = 0;
                            }
                            saveOssLoadLen = saveOssLoadLen + len;
                            setOSSDownLoad(1, saveOssLoadLen, mOssFilesize);
                        }
                    } catch (IOException e) {
                        HiLog.e("", 1, 1);
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.obj = e;
                        msg.what = msgwhat+2;
                        handler.sendMessage(msg);
                        PlayLocalFile.HiH264DestroyWriteOSS();
                        return;
                    }
                    // Reached only when the header and tail arrived in full: 20 + 12288 + 16 =
                    // 12324 bytes.
                    if(saveOssLoadLen==20+12288+16){
                        isOssreadHead_end=true;
                    }
                    HiLog.e("下载头尾"+mOssFilesize+"::"+mOssLoadEn, 1, 0);
                    if (isOssreadHead_end) {
                        // The middle range runs from 20 up to one byte before the tail. State 4
                        // tells the listener that head and tail are present.
                        saveOssLoadLen = 20 + 12288 + 16;
                        mOssLoadEn = mOssFilesize - 12288 - 16-1;
                        mOssLoadSt = 20;
                        setOSSData(4, new byte[1], 1, 1, 1, 1, 1,1);
                    }
                    seek = 20;
                    // SaveOssLoad starts at 20 and grows with each middle chunk, giving the reader
                    // the end of the contiguous data.
                    SaveOssLoad = mOssLoadSt;
                    msgwhat = 25856;
                    Firtime = System.currentTimeMillis();
                    InputStream middleStream = mhiCloud.OSSDownsync(mhiConfig, mOssLoadSt, mOssLoadEn, handler, msgwhat);
                    if (middleStream != null) {
                        try (middleStream) {
                            while (isRunning) {
                                len = middleStream.read(bufferhxend);
                                if (len == -1) {
                                    HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
                                    break;
                                }
                                if((ret=PlayLocalFile.HiH264WriteOSS(bufferhxend, len, seek))!=0){
                                    HiLog.e("HiH264WriteOSS  error ", 1, 1);
                                    throw new IOException("HiH264WriteOSS " + ret);
                                }
                                if (seek != 0) {
                                    seek = 0;
                                }
                                // SaveOssLoad, saveOssLoadLen and mOssLoadSt all grow by the same
                                // len. The reader thread reads SaveOssLoad without a lock.
                                SaveOssLoad = SaveOssLoad + len;
                                saveOssLoadLen = saveOssLoadLen + len;
                                mOssLoadSt = mOssLoadSt + len;
                                setOSSDownLoad(1, saveOssLoadLen, mOssFilesize);
                            }
                        } catch (IOException e) {
                            HiLog.e("", 1, 1);
                            e.printStackTrace();
                            Message msg = Message.obtain();
                            msg.obj = e;
                            msg.what = msgwhat+2;
                            handler.sendMessage(msg);
                            PlayLocalFile.HiH264DestroyWriteOSS();
                            return;
                        }
                    } else {
                        HiLog.e("", 1, 1);
                        Message msg = Message.obtain();
                        msg.what = msgwhat+3;
                        handler.sendMessage(msg);
                        // Without a middle stream, execution falls through to the completion
                        // check. That check fails unless the file consists only of header and
                        // tail.
                        mOssDownRunning=false;
                    }
                } else {
                    HiLog.e("", 1, 1);
                    Message msg = Message.obtain();
                    msg.what = msgwhat+3;
                    handler.sendMessage(msg);
                    PlayLocalFile.HiH264DestroyWriteOSS();
                    mOssDownRunning=false;
                    return;
                }
                // 判断文件下完
                if(saveOssLoadLen==mOssFilesize){
                    OSSLoadFin=true;
                    setOSSDownLoad(2, saveOssLoadLen, mOssFilesize);
                }
                // The writer is closed on this path whether or not the download completed.
                PlayLocalFile.HiH264DestroyWriteOSS();
                mOssDownRunning=false;
                HiLog.e("======== ThreadOSSDown  end ========"+localfilepathoss, 1, 0);
            } else {
                HiLog.e("", 1, 1);
                Message msg = Message.obtain();
                msg.what = msgwhat+3;
                handler.sendMessage(msg);
                PlayLocalFile.HiH264DestroyWriteOSS();
                mOssDownRunning=false;
            }
        }
    }
    /**
     * Every listener helper appends the current object key, read at call time rather than when the
     * download began.
     */
    private void setOSSData(int state, byte[] data, int len, int codefmt, int framerate, int width, int height,int bfin) {
        if (mplayOSSfilecallback != null ) {
            mplayOSSfilecallback.callbackOSSData(state,data,len,codefmt,framerate,width,height,bfin,mhiConfig.getOSS_objectKey());
        }
    }
    /**
     * Carries both credential results and handler codes; type holds either the callback type or
     * the handler code.
     */
    private void setOSSReq(String host,int type,int result,int devicePort) {
        if (mplayOSSfilecallback != null ) {
            mplayOSSfilecallback.callbackOSSReq(host,type,result,devicePort,mhiConfig.getOSS_objectKey());
        }
    }
    private void setOSSOCloudReq(String host,int type,int result,int endTime,int u32GmtTime) {
        if (mplayOSSfilecallback != null ) {
            mplayOSSfilecallback.callbackOSSOCloudReq(host,type,result,endTime,u32GmtTime,mhiConfig.getOSS_objectKey());
        }
    }
    /**
     * state is 0 at start, 1 per written chunk and 2 on completion; done and total are byte
     * counts.
     */
    private void setOSSDownLoad(int state, int done, int total) {
        if (mplayOSSfilecallback != null ) {
            mplayOSSfilecallback.CallBackOSSDownLoad(state,done,total,mhiConfig.getOSS_objectKey());
        }
    }
    /**
     * Receives handler progress, with the progress code passed as state.
     */
    private void setOSSDownLoadProgres(int state, long done, long total) {
        if (mplayOSSfilecallback != null ) {
            mplayOSSfilecallback.CallBackOSSDownLoadExt(state,done,total,mhiConfig.getOSS_objectKey());
        }
    }
    /**
     * State codes sent from this class: 0 or 10 on open, 1 for the first shown frame, 2 per frame,
     * 5 when the monitor refuses a frame, 12 per frame written to MP4, 21 on a seek, and 22 when
     * loading ends or the file ends. The decode loop sends 3, 4 or -1 and 13, 14 or -11 on exit;
     * -1, -4, -5 and -11 mark setup failures.
     */
    private void setplaylocal(int sWidth,int sHeight,int fileTime,long pts,int sAudioType,int state){
        if (mplayOSSfilecallback != null ) {
            mplayOSSfilecallback.callbackplaylocalExt(sWidth,sHeight,fileTime,saveFirstTime,pts,sAudioType,state,mSaveFilepath);
        }
    }

    /**
     * A null monitor is refused and the previous one is kept. Frames are pushed only while a
     * monitor is set, and the stop methods clear it.
     */
    public void setLiveShowMonitor(HiGLMonitor monitor) {
        if (monitor == null) {
            HiLog.e("", 1, 1);
            return;
        }
        mMonitor = monitor;
        HiLog.e("setLiveShowMonitor" + mMonitor.getWidth() + mMonitor.getHeight(), 1, 0);
    }

    /**
     * Converts a recording to MP4 by running the normal read and decode threads with is2Mp4 set,
     * so decoded output goes to the encoder instead of the screen. Returns -1 when busy or for an
     * .mp4 source, a reader or encoder error code, or 0.
     */
    public int Start2Mp4(String filename, String mp4file) {
        HiLog.e(""+filename, 1, 0);
        if (isOpenFile) {
            HiLog.e("", 1, 1);
            return -1;
        }
        mOssDownEnd=false;
        isOpenFile = true;
        savespeed = 0;
        saveInterval = 50;
        isPlaying = true;
        saveflag = 0;
        isSeek = false;
        isSpeed=false;
        isPlayEnd = false;
        SaveisSeek = false;
        SaveSeekTime = 0;
        is2Mp4 = true;
        isSeekend = false;
        isPlayStop = false;
        isLoading_FLAG = false;
        mSaveFilepath = filename;
        isqueueenpty=false;
        String extension;
        // The extension is the last four characters, so the name must be at least four characters
        // long.
        extension = mSaveFilepath.substring(mSaveFilepath.length() - 4, mSaveFilepath.length());
        HiLog.e(""+mSaveFilepath, 1, 0);
        if (extension.equals(".avi")) {
            video_type = VIDEO_TYPE_AVI;
            int nError = Playlocal_OpenAVI(mSaveFilepath);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else if (extension.equals(".mp4")) {
            video_type = VIDEO_TYPE_MP4;
            isOpenFile = false;
            return -1;
        } else {
            // A name containing .ch26x is treated as a finished download, and the reader does not
            // wait for bytes to arrive.
            if(filename.contains(".ch26x")){
                OSSLoadFin=true;
                isOSSFile=true;
            }
            // OSSLoadFin can also still be true from a download that completed earlier, which
            // freezes the reader's snapshot from the start.
            if(OSSLoadFin){
                mOssDownEnd=true;
            }
            video_type = VIDEO_TYPE_H264;
            int nError = Playlocal_OpenH264(mSaveFilepath);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        }
        // Cleared first so that the init writes a fresh handle. Width and height come from the
        // file opened above.
        mp4_handle[0] = 0;
        int nError = EncMp4.HIEncMp4init(mp4_handle, videowidth, videoheight, mp4file, 0);
        if (nError != 0) {
            setplaylocal(videowidth,videoheight,filetime,0,0,-11);
            Stop2Mp4();
            HiLog.e("", 1, 1);
            return nError;
        }
        HiLog.e("", 1, 0);
        saveFirstTime=GetOSSFileFirstTime();
        startThread();
        return nError;
    }

    /**
     * The MP4 is finalised with HIEncMp4deinit by the video decode loop when it exits, not by this
     * method.
     */
    public int Stop2Mp4() {
        isOpenFile = false;
        isPlayStop = true;
        stopThread();
        if(mthreadOSSDowndata!=null){
            mthreadOSSDowndata.weakup();
            mthreadOSSDowndata.stopThread();
            mthreadOSSDowndata=null;
        }
        HiLog.e("", 1, 0);
        mMonitor = null;
        video_type = -1;
        return 0;
    }

    /**
     * Asks the native reader for the I-frame at time -1 and returns the third value. It needs the
     * reader opened by the start method.
     */
    public long GetOSSFileFirstTime() {
        long time[] = new long[3];

        PlayLocalFile.HiH264FindIFrameOSS(-1, time);
        return time[2];
    }

    /**
     * Returns the duration, dividing the .mp4 reader's value by 1000. s32MsPerFrame is 1000/fps,
     * so 25 fps gives 40; fps 0 gives 1000. The isOpenFile guard is released before returning.
     */
    public int GetFileTime(String filename) {
        if (isOpenFile) {
            HiLog.e("", 1, 1);
            return -1;
        }
        isOpenFile = true;
        HiLog.e(""+filename, 1, 0);
        int info[] = new int[7];
        // Preset so audiotype stays -1 when the reader does not fill slot 4.
        info[4] = -1;
        String extension;
        extension = filename.substring(filename.length() - 4, filename.length());
        if (extension.equals(".avi")) {
            video_type = VIDEO_TYPE_AVI;
            int nError = PlayLocalFile.HiAVICreateReader(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
            nError = PlayLocalFile.HiAVIGetInfo(filename, info);
            PlayLocalFile.HiAVIDestroyReader();
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else if (extension.equals(".mp4")) {
            video_type = VIDEO_TYPE_MP4;
            int nError = EncMp4.HIEncMp4CreateReader2(filename, info);
            EncMp4.HIEncMp4DestroyReader2();
            if (nError != 0) {
                isOpenFile = false;
                return nError;
            }
        } else {
            video_type = VIDEO_TYPE_H264;
            int nError = PlayLocalFile.HiH264CreateReaderOSS(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
            nError = PlayLocalFile.HiH264GetInfoOSSExt(filename, info);
            PlayLocalFile.HiH264DestroyReaderOSS();
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        }
        videowidth = info[0];
        videoheight = info[1];
        if(extension.equals(".mp4")){
            filetime = info[2]/1000;
        }else{
            filetime = info[2];
        }

        audiotype = info[4];
        if (info[3] != 0) {
            s32MsPerFrame = 1000 / info[3];
        } else {
            s32MsPerFrame = 1000;
        }

        HiLog.e(videowidth + ":::" + videoheight + ":::" + filetime + ":::" + info[3] + ":::" + audiotype + ":::"
                + info[5], 1, 0);
        isOpenFile = false;
        return filetime;
    }

    /**
     * Opens the file according to its extension, resets all playback flags and starts the reader
     * and decoder threads. Returns -1 while another file is open, the open error, or 0. mFirstTime
     * is reset, so the first shown frame becomes time zero for subtime.
     */
    public int StartPlayLocal(String filename) {
        if (isOpenFile) {
            HiLog.e("", 1, 1);
            return -1;
        }
        mOssDownEnd=false;
        isOpenFile = true;
        savespeed = 0;
        saveInterval = 50;
        isPlaying = true;
        saveflag = 0;
        isSeek = false;
        isSpeed=false;
        isPlayEnd = false;
        SaveisSeek = false;
        SaveSeekTime = 0;
        is2Mp4 = false;
        isSeekend = false;
        isPlayStop = false;
        mSaveFilepath = filename;
        subtime = 0;
        mFirstTime = 0;
        isqueueenpty=false;
        HiLog.e(isOSSFile+"::::"+filename, 1, 0);
        String extension;
        extension = filename.substring(filename.length() - 4, filename.length());

        if (extension.equals(".avi")) {
            video_type = VIDEO_TYPE_AVI;
            int nError = Playlocal_OpenAVI(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else if (extension.equals(".mp4")) {
            video_type = VIDEO_TYPE_MP4;
            int nError = Playlocal_OpenMp4(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else {
            if(filename.contains(".ch26x")){
                OSSLoadFin=true;
                isOSSFile=true;
            }
            if(OSSLoadFin){
                mOssDownEnd=true;
            }
            video_type = VIDEO_TYPE_H264;
            int nError = Playlocal_OpenH264(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        }
        HiLog.e(""+video_type, 1, 0);

        saveFirstTime=GetOSSFileFirstTime();
        startThread();
        return 0;
    }

    /**
     * Same as StartPlayLocal, except that a positive firstTime becomes the base for subtime
     * instead of the first shown frame.
     */
    public int StartPlayLocalExt(String filename, int firstTime) {
        if (isOpenFile) {
            HiLog.e("", 1, 1);
            return -1;
        }
        mOssDownEnd=false;
        isOpenFile = true;
        savespeed = 0;
        saveInterval = 50;
        isPlaying = true;
        saveflag = 0;
        isSeek = false;
        isSpeed=false;
        isPlayEnd = false;
        SaveisSeek = false;
        SaveSeekTime = 0;
        is2Mp4 = false;
        isSeekend = false;
        isPlayStop = false;
        mSaveFilepath = filename;
        subtime = 0;
        isqueueenpty=false;
        if(firstTime <= 0){
            mFirstTime = 0;
        }else {
            mFirstTime=firstTime;
        }
        HiLog.e(isOSSFile+"::::"+filename, 1, 0);
        String extension;
        extension = filename.substring(filename.length() - 4, filename.length());

        if (extension.equals(".avi")) {
            video_type = VIDEO_TYPE_AVI;
            int nError = Playlocal_OpenAVI(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else if (extension.equals(".mp4")) {
            video_type = VIDEO_TYPE_MP4;
            int nError = Playlocal_OpenMp4(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else {
            if(filename.contains(".ch26x")){
                OSSLoadFin=true;
                isOSSFile=true;
            }
            if(OSSLoadFin){
                mOssDownEnd=true;
            }
            video_type = VIDEO_TYPE_H264;
            int nError = Playlocal_OpenH264(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        }
        HiLog.e(""+video_type, 1, 0);

        saveFirstTime=GetOSSFileFirstTime();
        startThread();
        return 0;
    }

    /**
     * Same start, but a positive seekTime is queued as a pending seek that the reader handles
     * before reading its first frame. mFirstTime keeps its value from the previous run.
     */
    public int StartPlayLocalTime(String filename, int seekTime) {

        if (isOpenFile) {
            HiLog.e("", 1, 1);
            return -1;
        }
        mOssDownEnd=false;
        isOpenFile = true;
        savespeed = 0;
        saveInterval = 50;
        isPlaying = true;
        saveflag = 0;
        isSeek = false;
        isSpeed=false;
        isPlayEnd = false;
        SaveisSeek = false;
        SaveSeekTime = 0;
        is2Mp4 = false;
        isSeekend = false;
        isPlayStop = false;
        mSaveFilepath = filename;
        isqueueenpty=false;
        if (seekTime > 0) {
            SaveSeekTime = seekTime;
            SaveisSeek = true;
        }
        HiLog.e(isOSSFile+"::::"+filename+":::::"+seekTime, 1, 0);
        String extension;
        extension = filename.substring(filename.length() - 4, filename.length());

        if (extension.equals(".avi")) {
            video_type = VIDEO_TYPE_AVI;
            int nError = Playlocal_OpenAVI(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else if (extension.equals(".mp4")) {
            video_type = VIDEO_TYPE_MP4;
            int nError = Playlocal_OpenMp4(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else {
            if(filename.contains(".ch26x")){
                OSSLoadFin=true;
                isOSSFile=true;
            }
            if(OSSLoadFin){
                mOssDownEnd=true;
            }
            video_type = VIDEO_TYPE_H264;
            int nError = Playlocal_OpenH264(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        }
        HiLog.e(""+video_type, 1, 0);

        saveFirstTime=GetOSSFileFirstTime();
        startThread();
        return 0;
    }

    /**
     * Combines the pending seek of StartPlayLocalTime with the firstTime base of
     * StartPlayLocalExt.
     */
    public int StartPlayLocalTimeExt(String filename, int seekTime, int firstTime) {
        if (isOpenFile) {
            HiLog.e("", 1, 1);
            return -1;
        }
        mOssDownEnd=false;
        isOpenFile = true;
        savespeed = 0;
        saveInterval = 50;
        isPlaying = true;
        saveflag = 0;
        isSeek = false;
        isSpeed=false;
        isPlayEnd = false;
        SaveisSeek = false;
        SaveSeekTime = 0;
        is2Mp4 = false;
        isSeekend = false;
        isPlayStop = false;
        isqueueenpty=false;
        mSaveFilepath = filename;
        if (seekTime > 0) {
            SaveSeekTime = seekTime;
            SaveisSeek = true;
        }
        if(firstTime <= 0){
            mFirstTime = 0;
        }else {
            mFirstTime=firstTime;
        }
        HiLog.e(isOSSFile+"::::"+filename+":::::"+seekTime, 1, 0);
        String extension;
        extension = filename.substring(filename.length() - 4, filename.length());

        if (extension.equals(".avi")) {
            video_type = VIDEO_TYPE_AVI;
            int nError = Playlocal_OpenAVI(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else if (extension.equals(".mp4")) {
            video_type = VIDEO_TYPE_MP4;
            int nError = Playlocal_OpenMp4(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        } else {
            if(filename.contains(".ch26x")){
                OSSLoadFin=true;
                isOSSFile=true;
            }
            if(OSSLoadFin){
                mOssDownEnd=true;
            }
            video_type = VIDEO_TYPE_H264;
            int nError = Playlocal_OpenH264(filename);
            if (nError != 0) {
                isOpenFile = false;
                HiLog.e("", 1, 1);
                return nError;
            }
        }
        HiLog.e(""+video_type, 1, 0);

        saveFirstTime=GetOSSFileFirstTime();
        startThread();
        return 0;
    }

    /**
     * Stops the manager, the play download and the time and list downloads, then deletes the local
     * file unless every byte was written. The custom-file download is left running;
     * StopOSSDownCustomFile stops it. Always returns 1.
     */
    public int StopDownOSS(){
        HiLog.e("StopDownOSS", 1, 0);
        mOssDownRunning=false;
        if(mthreadmanageoss!=null){
            mthreadmanageoss.weakup();
            mthreadmanageoss.stopThread();
            mthreadmanageoss=null;
        }
        if(mthreadOSSDowndata!=null){
            mthreadOSSDowndata.weakup();
            mthreadOSSDowndata.stopThread();
            mthreadOSSDowndata=null;
        }
        if(mthreadOSSDownFileTime !=null){
            mthreadOSSDownFileTime.weakup();
            mthreadOSSDownFileTime.stopThread();
            mthreadOSSDownFileTime=null;
        }
        if(mthreadOSSDownFileList !=null) {
            mthreadOSSDownFileList.weakup();
            mthreadOSSDownFileList.stopThread();
            mthreadOSSDownFileList=null;
        }
        HiLog.e(saveOssLoadLen+"::::"+ mOssFilesize, 1, 0);
        // For example, saveOssLoadLen 12324 out of mOssFilesize 100000 deletes the partial file,
        // while 100000 out of 100000 keeps it.
        if((isOSSFile)&&(localfilepathoss!=null)&&(saveOssLoadLen!=mOssFilesize)){
            delFile(localfilepathoss);
        }
        return 1;
    }
    /**
     * Stops the reader and decoders, then renames a fully downloaded file so later starts treat it
     * as complete.
     */
    public int StopPlayLocal() {
        HiLog.e(""+isOSSFile, 1, 0);
        mOssDownEnd=false;
        isOpenFile = false;
        isPlayStop = true;
        stopThread();

        HiLog.e(video_type+":::"+localfilepathoss, 1, 0);

        mMonitor=null;
        // A fully downloaded file is renamed: "rec" in its name becomes "ch26x", otherwise "hx"
        // does. The Start methods treat names containing ".ch26x" as complete.
        if(isOSSFile&&localfilepathoss!=null&&saveOssLoadLen==mOssFilesize){
            File local = new File(localfilepathoss);
            if(local.getName().contains("rec")) {
                renameFile(localfilepathoss, new File(local.getParent(), local.getName().replace("rec", "ch26x")).getPath());
            }else{
                renameFile(localfilepathoss, new File(local.getParent(), local.getName().replace("hx", "ch26x")).getPath());
            }
        }
        HiLog.e(""+0, 1, 0);
        video_type = -1;
        // With the queues null, the decode loops idle if they are still running, and
        // Playlocal_OpenH264 must allocate new queues.
        mossVideoFrameQueue = null;
        mossAudioFrameQueue = null;
        return 0;
    }

    /**
     * Converts the last decoded YUV frame into an RGB_565 bitmap. At 640x480 it allocates 921,600
     * bytes, more than the 614,400 the bitmap needs, which copyPixelsFromBuffer accepts. Returns
     * null without a video thread or buffer, or when the size is outside 1..5000.
     */
    public Bitmap getSnapshot() {
        HiLog.e("saveSnapshot", 1, 0);
        if (mThreadDecodeVideoCloud == null) {
            HiLog.e("", 1, 1);
            return null;
        }
        byte[] yuv = mThreadDecodeVideoCloud.getYuvBuffer();
        if (yuv == null) {
            HiLog.e("", 1, 1);
            return null;
        }
        int width = videowidth;
        int height = videoheight;
        if (width > 0 && height > 0 && width <= 5000 && height <= 5000) {
            HiLog.e("getSnapshot:" + width + "heigth:" + height, 1, 0);
            byte[] rgb = Packet.MallocByte(width * height * 3);
            if (rgb == null) {
                return null;
            }
            HiLog.e("getSnapshot:" + width + "heigth:" + height, 1, 0);
            HiCoderBitmap.YUVToRGB565(yuv, width, height, rgb);
            HiLog.e("getSnapshot:" + width + "heigth:" + height, 1, 0);
            ByteBuffer buffer = ByteBuffer.wrap(rgb);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            if (buffer != null) {
                bitmap.copyPixelsFromBuffer(buffer);
            }
            return bitmap;
        }
        HiLog.e("", 1, 1);
        return null;
    }

    private void DoRead264File(HiThread thread) {

    }

    /**
     * Reader loop for H264 recordings, including ones still downloading. It reads 16-byte frame
     * headers and frame data through PlayLocalFile and hands frames to save2Queue. It throttles
     * itself both on how much of the file is written and on how full the queues are.
     */
    private void DoReadOSS264File(HiThread thread) {
            int info[] = new int[16];
            long[] seekpts = new long[3];
            byte[] readbuf = Packet.MallocByte(16);
            byte[] framebuf = Packet.MallocByte(maxlen);
            byte[] payload = Packet.MallocByte(maxlen);
            byte[] queuebuf = Packet.MallocByte(maxlen);
            if ((framebuf == null) || (payload == null)||(queuebuf==null)) {
                thread.isRunning = false;
            }
            HiLog.e("======== ThreadPlayLocal  start ========", 1, 0);
            // Snapshots of the download state. They follow SaveOssLoad and OSSLoadFin until
            // mOssDownEnd is set, then stay fixed.
            int playwoff=SaveOssLoad;
            boolean play_fin=OSSLoadFin;
            long ocloudHandle=0;
            if(mIsOCloud) {
                // The OCloud handle is created once per run and released after the loop.
                ocloudHandle = DoAes.HiOCloudInit(mOCloudUid,mOCloudDate);
            }
            HiLog.e("======== ThreadPlayLocal  start ========"+ocloudHandle, 1, 0);
            // wait_frame_cnt caps the video queue, and wait_frame_pts holds the audio cap from the
            // previous frame. The caps are 100 and 200 while downloading, 8 and 50 once the file
            // is complete, and 2 and 2 in fast modes.
            int wait_frame_cnt = 100;
            long framepts = 0;
            // File offset of the next frame header; 20 skips the recording header.
            int readposloc = 20;
            int framelen = 0;
            int frameflag = 0;
            int nError = 0;
            int headfound = 0;
            int emptycount = 0;
            int videoflag = 1;
            int loading_startpts = 0;
            int loading_pts = 0;
            int wait_frame_pts = 200;
            while (thread.isRunning) {
                // The loop also idles while the queues are absent, for example after StopPlayLocal
                // has nulled them.
                if ((isPlaying == false)||(mossVideoFrameQueue==null)||(mossAudioFrameQueue==null)) {
                    thread.sleep(200);
                    HiLog.e("======== ThreadPlayLocal   ========"+isPlaying+":::::"+thread.isRunning, 1, 0);
                    continue;
                }
                boolean downend = mOssDownEnd;
                if(!downend){
                    play_fin=OSSLoadFin;
                    playwoff=SaveOssLoad;
                }

                // Once the download is complete, the caps drop to 8 video and 50 audio frames and
                // the loading phase ends.
                if(play_fin) {
                    if (!downend) {
                        mOssDownEnd = true;
                    }
                    if(wait_frame_cnt!=8){
                        isLoading_FLAG =false;
                        wait_frame_cnt=8;
                        wait_frame_pts=50;
                    }
                }
                // A pending seek from PlayLocal_Seek is handled before the next header is read.
                synchronized (this) {
                    if (SaveisSeek == true) {
                        if (play_fin == false) {
                            // While still downloading, a seek first looks up the I-frame position.
                            // On success, readposloc jumps to it so the wait below gates on that
                            // offset. If the lookup fails, the seek is dropped by the flag reset
                            // after this block.
                            nError = PlayLocalFile.HiH264FindIFrameOSS(SaveSeekTime, seekpts);
                            HiLog.e(SaveSeekTime + "::" + nError + "::" + seekpts[0]+"::::"+seekpts[1]+":::"+seekpts[2]+"::::::"+framepts+":::"+u32AVFramePTS, 1, 0);

                            if (nError == 0) {
                                long fileposh264=seekpts[0];

                                HiLog.e("播放缓冲中没有   清空播放缓冲   需处理oss:::" + (mossVideoFrameQueue != null ? mossVideoFrameQueue.getCount() : -1) + "::" + (mossAudioFrameQueue != null ? mossAudioFrameQueue.getCountDataNew() : -1), 1, 0);
                                setplaylocal(videowidth,videoheight,filetime,0,audiotype,21);
                                readposloc = saveframeseekpos = (int) fileposh264;
                                isExitOSSLoad = true;
                                nError = PlayLocalFile.HiH264SeekOSS(SaveSeekTime);
                                SaveisSeek = false;
                                if (mossAudioFrameQueue != null) {
                                    mossAudioFrameQueue.removeAll();
                                }
                                if (mossVideoFrameQueue != null) {
                                    mossVideoFrameQueue.removeAll();
                                }
                                HiLog.e("播放缓冲中没有   清空播放缓冲   需处理oss:::" + (mossAudioFrameQueue != null ? mossAudioFrameQueue.getCount() : -1) + "::" + (mossVideoFrameQueue != null ? mossVideoFrameQueue.getCountDataNew() : -1), 1, 0);
                            }
                        } else {
                            int count = 0;
                            int seekret =-1;
                            // For a complete file the seek is retried up to 100 times, and the
                            // queues are cleared only on success.
                            while ((seekret!=0)&&(count<100)){
                                seekret = PlayLocalFile.HiH264SeekOSS(SaveSeekTime);
                                HiLog.e("PlayLocalFile.HiH264SeekOSS    :" + SaveSeekTime+"dddddd"+seekret+":::"+count, 1, 0);
                                if(seekret==0){
                                    if (mossAudioFrameQueue != null) {
                                        mossAudioFrameQueue.removeAll();
                                    }
                                    if (mossVideoFrameQueue != null) {
                                        mossVideoFrameQueue.removeAll();
                                    }
                                    SaveisSeek=false;
                                }else {
                                    count++;
                                    HiLog.e("PlayLocalFile.HiH264SeekOSS  error  :" + seekret+":::"+count, 1, 0);
                                }
                            }
                        }
                        SaveisSeek =false;
                    }
                }
                // wait until enough of the file has been downloaded
                if( (play_fin==false)&&(playwoff<=(readposloc+16+10*1024))){
                    HiLog.e(nError+"::"+framelen+":::"+Integer.toHexString(frameflag)+"::"+play_fin+":::"+playwoff+"::::"+readposloc, 1, 0);
                    thread.sleep(100);
                    continue;
                }
                // For example, at readposloc 20 a header is read only once SaveOssLoad exceeds 20
                // + 16 + 10240 = 10276.
                nError =PlayLocalFile.HiH264ReadFrameOSSHead(readbuf);
                // Header layout: flag at byte 0, frame length at 4 and an unsigned timestamp at 8,
                // all little-endian.
                frameflag = Packet.byteArrayToInt_Little(readbuf, 0);
                framelen = Packet.byteArrayToInt_Little(readbuf, 4);
                framepts = Packet.readUnsignedInt(readbuf, 8);
                // Empty headers are counted only until the first non-empty one. After that,
                // headfound stays 1 for the rest of the run.
                if(framelen==0&&headfound==0){
                    emptycount++;
                    // reopen the reader after repeated empty headers
                    if(emptycount>2){
                        Playlocal_CloseH264();
                        thread.sleep(100);
                        Playlocal_OpenH264(mSaveFilepath);
                        thread.sleep(100);
                        emptycount =0;
                        continue;
                    }
                }else{
                    headfound =1;
                }
                // readposloc advances by the 16-byte header on each successful header read.
                if (nError == 0) {
                    readposloc += 16;
                    // The end tag stops the reader, unless isSeekend is set; in that case the
                    // reader sleeps a second and tries again.
                    if (frameflag == 1229346888) {
                        if(isSeekend){
                            thread.sleep(1000);
                            continue;
                        }else {
                            thread.sleep(500);
                            isPlayEnd = true;
                            isPlayossEnd=true;
                            isLoading_FLAG =false;
                            setplaylocal(videowidth,videoheight,filetime,0,audiotype,22);
                            HiLog.e("", 1, 0);
                            break;
                        }
                    }

                    // A header with no length sets isPlayossEnd and is read again after 100 ms.
                    if (framelen <= 0) {
                        isPlayossEnd=true;
                        HiLog.e(play_fin+":SaveOssLoad:"+playwoff+":ossreadloc:"+readposloc+":framelen:"+framelen+":::"+readbuf[0]+readbuf[1]+readbuf[2]+readbuf[3]+readbuf[4]+readbuf[5]+readbuf[6]+readbuf[7]+readbuf[8]+readbuf[9]+readbuf[10]+readbuf[11]+readbuf[12]+readbuf[13]+readbuf[14]+readbuf[15], 1, 0);
                        thread.sleep(100);
                        continue;
                    } else if (framelen > 0) {
                        // Waits until the whole frame lies below SaveOssLoad. For example,
                        // readposloc 5000 after the header and framelen 3000 wait for SaveOssLoad
                        // to reach at least 8000.
                        while (thread.isRunning&&(play_fin==false)&& playwoff < (readposloc +framelen)) {
                            if(mOssDownEnd==false){
                                play_fin=OSSLoadFin;
                                playwoff=SaveOssLoad;
                            }
                            if((play_fin==true)&&(mOssDownEnd==false)){
                                mOssDownEnd=true;
                            }
                            thread.sleep(100);
                        }
                        nError =PlayLocalFile.HiH264ReadFrameOSSData(framebuf,info,readbuf);
                        HiLog.e("======== ThreadPlayLocal  read ========"+":::"+nError+":::"+info[0]+":::"+info[1]+"::size:"+info[4]+":frameflag::"+info[5]+"::videoflag::"+info[6]);
                        if (nError == 0) {
                            int size = info[4];
                            // Advances past the frame data by info[4], the size the data read
                            // reports.
                            readposloc += size;
                            if (info[5] == 1229346888) {
                                if (!isSeekend) {
                                    thread.sleep(500);
                                    isPlayEnd = true;
                                    break;
                                } else {
                                    thread.sleep(1000);
                                    continue;
                                }
                            }
                            // A frame larger than the buffers allocated with maxlen ends the read
                            // loop.
                            if(size>maxlen){
                                break;
                            }
                            // For OCloud, frames whose info[6] is 1 have their first 128 bytes
                            // passed through HiOCloudEDncrypt in place before they are queued.
                            if(mIsOCloud) {
                                if (info[6] == 1) {
                                    DoAes.HiOCloudEDncrypt(ocloudHandle, framebuf, 128);
                                }
                            }
                            int speed = savespeed;
                            // Fast modes (speed above 2) keep only frames whose info[6] is 1; all
                            // other frames are read and skipped.
                            if (((speed < 3) ||( (speed > 2) && (info[6] == 1) ))&&(size>0) ){
                                int framesize;
                                // Tag 1180063816 frames are queued whole and go to the video queue
                                // in save2Queue. Tag 1178687560 frames lose their first 4 bytes
                                // and go to the audio queue. Any other tag is queued with size 0.
                                if (1180063816 == info[5]) {
                                    videoflag=info[6];
                                    System.arraycopy(framebuf, 0, payload,0, size);
                                    framesize = size;
                                }else if (1178687560 == info[5]) {
                                    videoflag=info[6];
                                    size -= 4;
                                    System.arraycopy(framebuf, 4, payload,0, size);
                                    framesize = size;
                                }else {
                                    framesize = 0;
                                }
                                // audio_wait takes the new mode's value only on the frame where
                                // the mode changes; afterwards it repeats wait_frame_pts. For
                                // example, leaving fast mode while downloading sets 100 for both
                                // caps, while a fresh run keeps the initial audio cap of 200.
                                int audio_wait;
                                if (savespeed > 2) {
                                    if (wait_frame_cnt != 2) {
                                        audio_wait = 2;
                                        wait_frame_cnt = 2;
                                    } else {
                                        audio_wait = wait_frame_pts;
                                    }
                                } else if (play_fin) {
                                    audio_wait = 8;
                                    if (wait_frame_cnt != 8) {
                                        wait_frame_cnt = 8;
                                    } else {
                                        audio_wait = wait_frame_pts;
                                    }
                                } else if (wait_frame_cnt != 100) {
                                    audio_wait = 100;
                                    wait_frame_cnt = 100;
                                } else {
                                    audio_wait = wait_frame_pts;
                                }
                                // The timestamp given to the queue is info[0]*10000 + info[1].
                                save2Queue(queuebuf, payload, framesize, info[5], 1180063816, info[0] * 10000 + info[1], videoflag, thread.isRunning);
                                // During loading, I-frames and the timestamp span since the first
                                // loaded frame are counted. The phase ends at 3 I-frames, a span
                                // over 5000, or 100 queued video frames, and reports state 22.
                                boolean loading = isLoading_FLAG;
                                if (loading) {
                                    if (loading_startpts == 0) {
                                        loading_startpts = info[0] * 10000 + info[1];
                                    }
                                    loading_pts = info[0] * 10000 + info[1] - loading_startpts;
                                }
                                if (videoflag == 1 && loading) {
                                    Loading_IFrameNum++;
                                }
                                if (loading) {
                                    if (mossVideoFrameQueue != null && (Loading_IFrameNum >= Loading_IFrameNum_tal
                                            || loading_pts > Loading_FramePts * 1000
                                            || mossVideoFrameQueue.getCount() >= Loading_FrameNum)) {
                                        isLoading_FLAG = false;
                                        HiLog.e("" + Loading_IFrameNum + "::::" + loading_pts + ":::" + (mossVideoFrameQueue != null ? mossVideoFrameQueue.getCount() : -1), 1, 0);
                                        setplaylocal(videowidth, videoheight, filetime, 0, audiotype, 22);
                                        loading_startpts = 0;
                                    }
                                }
                                // Back-pressure: the reader sleeps in 2 ms steps while either
                                // queue is at its cap, until pause or stop ends the wait.
                                while (thread.isRunning && isPlaying && mossVideoFrameQueue != null && mossVideoFrameQueue.getCount() >= wait_frame_cnt) {
                                    thread.sleep(2);
                                }
                                while (thread.isRunning && isPlaying && mossAudioFrameQueue != null && mossAudioFrameQueue.getCount() >= audio_wait) {
                                    thread.sleep(2);
                                }
                                wait_frame_pts = audio_wait;
                                // Reset so that a frame whose tag leaves videoflag untouched is
                                // not marked with this frame's flag.
                                videoflag = 2;
                            }
                            continue;
                        } else {
                            HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
                            thread.sleep(500);
                            isPlayEnd = true;
                            break;
                        }
                    }
                }
       }
        // Releases the OCloud handle created before the loop.
        if(mIsOCloud) {
            DoAes.HiOCloudDinit(ocloudHandle);
        }
        // The reader opened by Playlocal_OpenH264 is closed here, after a stop or at the end.
        if(video_type == VIDEO_TYPE_H264){
                HiLog.e(""+isPlayossEnd, 1, 0);
                Playlocal_CloseH264();
                HiLog.e(saveOssLoadLen+"::::"+ mOssFilesize, 1, 0);
            }
        HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
    }
    /**
     * Stops the reader and the decoders that match the source type, then empties both queues while
     * keeping the queue objects.
     */
    private void stopThread() {
        HiLog.e("", 1, 0);
        if (threadPlayLocal != null) {
            threadPlayLocal.weakup();
            threadPlayLocal.stopThread();
            threadPlayLocal = null;
        }
        // isOSSFile picks which decoder pair is stopped, matching the choice made in startThread,
        // so it must not change between start and stop.
        if (!isOSSFile) {
            if (threadDecodeVideo != null) {
                threadDecodeVideo.stopThread();
                threadDecodeVideo = null;
            }
            if (threadDecodeAudio != null) {
                threadDecodeAudio.stopThread();
                threadDecodeAudio = null;
            }
        }else{
            stopPlaybackThread();
        }
            HiLog.e("", 1, 0);
        if (mossVideoFrameQueue != null) {
            mossVideoFrameQueue.removeAll();
        }
            HiLog.e("", 1, 0);
        if (mossAudioFrameQueue != null) {
            mossAudioFrameQueue.removeAll();
        }
            HiLog.e("", 1, 0);
    }
    /**
     * Starts the reader, then either the plain decoder threads or, when isOSSFile is set, the
     * cloud decoder pair.
     */
    private void startThread() {
        if(threadPlayLocal==null) {
            threadPlayLocal = new ThreadPlayLocal();
            threadPlayLocal.startThread();
        }else{
            // If a reader thread object is still held, the read loop runs on the calling thread
            // until it ends.
            threadPlayLocal.isRunning=true;
            DoReadOSS264File(threadPlayLocal);
        }
        HiLog.e("", 1, 0);
        if (!isOSSFile) {
            if(threadDecodeVideo==null){
                threadDecodeVideo = new ThreadDecodeVideo();
                threadDecodeVideo.startThread();
            }
            HiLog.e("", 1, 0);
            if(threadDecodeAudio==null) {
               threadDecodeAudio = new ThreadDecodeAudio();
                threadDecodeAudio.startThread();
            }
        }else{
            startPlaybackThread();
        }
    }
    /**
     * Caps the queues at 100 video and 200 audio entries before the decoders start.
     */
    private void startPlaybackThread() {
        isDisplayFrist = false;
        if (mossVideoFrameQueue != null) {
            mossVideoFrameQueue.setmSize(100);
        }
        if (mossAudioFrameQueue != null) {
            mossAudioFrameQueue.setmSize(200);
        }
        if (mThreadDecodeAudioCloud == null) {
            mThreadDecodeAudioCloud = new ThreadDecodeAudioCloud();
           mThreadDecodeAudioCloud.startThread();
        }else{
            // If a decoder object is still held, its loop runs on the calling thread instead of a
            // new one.
            mThreadDecodeAudioCloud. isRunning=true;
            DoDecodeAudio(mThreadDecodeAudioCloud);
        }
        if (mThreadDecodeVideoCloud == null) {
            mThreadDecodeVideoCloud = new ThreadDecodeVideoCloud();
            mThreadDecodeVideoCloud.startThread();
        }else{
            mThreadDecodeVideoCloud. isRunning=true;
            DoDecodeVideo(mThreadDecodeVideoCloud);
        }
    }
    private class ThreadDecodeAudioCloud extends HiThread {

        @Override
        public void run() {
            DoDecodeAudio(mThreadDecodeAudioCloud);
        }
    }
    /**
     * Runs the video decode loop; its getter exposes the shared yuvBuffer, which each decode
     * overwrites in place.
     */
    private class ThreadDecodeVideoCloud extends HiThread {

        public byte[] getYuvBuffer() {
            return yuvBuffer;
        }

        @Override
        public void run() {
            DoDecodeVideo(mThreadDecodeVideoCloud);
        }
    }
    /**
     * Signals both cloud decoders and drops the references, so the next start creates new threads.
     */
    private void stopPlaybackThread() {
        HiLog.e("stopPlaybackThread", 1, 0);
        if (mThreadDecodeVideoCloud != null) {
            mThreadDecodeVideoCloud.weakup();
            mThreadDecodeVideoCloud.stopThread();
        }
        if (mThreadDecodeAudioCloud != null) {
            mThreadDecodeAudioCloud.weakup();
            mThreadDecodeAudioCloud.stopThread();
        }
        mThreadDecodeVideoCloud=null;
        mThreadDecodeAudioCloud =null;
        HiLog.e("stopPlaybackThread", 1, 0);
    }
    private int JudgmentSeek(int pos){
        int seekpos=-1;
        HiLog.e("JudgmentSeek:"+pos, 1, 0);
        if((mOssFrameQueue==null)||(mOssFrameQueue.getCount()<=0)){
            if(pos>SaveOssLoad) {
                mOssFrameQueue.addLast(new Oss2File(VelreViaDefines.HI_Oss_DownLoad2File.parseContent(SaveOssLoad, pos)));
            }
        }else {
            Oss2File oss2File=mOssFrameQueue.Findindexdata(pos,0);
            if(oss2File!=null){
                if((oss2File.head.u32Start<=pos)&&(oss2File.head.u32End>pos)){
                    mOssFrameQueue.removeindexdata(oss2File);
                    mOssFrameQueue.addLast(new Oss2File(VelreViaDefines.HI_Oss_DownLoad2File.parseContent(oss2File.head.u32Start, pos)));
                    seekpos=pos;
                }else if(oss2File.head.u32Start>pos){
                    seekpos=oss2File.head.u32Start;
                }
            }
        }
      return   seekpos;
    }
    /**
     * Audio loop. It takes frames from the audio queue and plays them, or in MP4 mode decodes them
     * to PCM and writes them to the encoder. It idles while loading or without a queue, and
     * releases the player when its thread stops.
     */
    private void DoDecodeAudio(HiThread thread) {
        HiLog.e("======== ThreadDecodeAudio  start ========"+isLoading_FLAG, 1, 0);
        final HiAudioPlay ap = new HiAudioPlay();
        // If the player cannot start, the cloud audio thread is asked to stop.
        boolean rflag =ap.init(audiotype);
        if(!rflag) {
            if (mThreadDecodeAudioCloud != null) {
                mThreadDecodeAudioCloud.weakup();
                mThreadDecodeAudioCloud.stopThread();
            }
        }
        while (thread.isRunning) {
            // Audio waits while a loading phase runs or no queue exists.
            if(isLoading_FLAG||(mossAudioFrameQueue==null)) {
                thread.sleep(20);
                continue;
            }
            // Applied on every pass so that a type from a newly opened file reaches the running
            // player.
            ap.setaudiotype(audiotype);
            if ((mossAudioFrameQueue== null) ||((mossAudioFrameQueue!= null) && (mossAudioFrameQueue.getCount() <= 0))||(video_type==VIDEO_TYPE_MP4)) {
                continue;
            }
            if ((mossAudioFrameQueue!= null) && (mossAudioFrameQueue.getCount() <= 0)) {
                thread.sleep(20);
                continue;
            }
            if ((mossAudioFrameQueue == null)||(mossVideoFrameQueue==null)) {
                break;
            }
             FrameData frame = mossAudioFrameQueue.removeHead();
             if (frame == null) {
                continue;
            }
                int audio_len=frame.getFrmSize();
            if(video_type==VIDEO_TYPE_MP4){
                long startTime = System.currentTimeMillis();
                ap.audioPlay(frame.frmData, audio_len, true);
                // Sleeps 12 ms minus the play time. A 5 ms play call leaves a 7 ms sleep, and 12
                // ms or more leaves none.
                int sleep = (int) (20 - (System.currentTimeMillis() - startTime) - 8);
                if (sleep < 20 && sleep > 0) {
                    thread.sleep(sleep);
                }
            }else {
                if (!is2Mp4) {
                    long startTime = System.currentTimeMillis();
                    ap.audioPlay(frame.frmData, audio_len, true);
                    //sleep fix time by interal interval
                    int sleep = (int) (20 - (System.currentTimeMillis() - startTime) - 8);
                    if (sleep < 20 && sleep > 0) {
                        thread.sleep(sleep);
                    }
                }else{
                    // In MP4 mode, the PCM returned by audioPlay with false is written instead of
                    // played, with no pacing. The lock keeps the write from overlapping the
                    // encoder deinit in the video loop.
                    byte[] pcmData = ap.audioPlay(frame.frmData, audio_len, false);
                    writemp4lock.lock();
                    if((mp4_handle[0]!=0)) {
                        EncMp4.HIEncMp4write(mp4_handle[0], pcmData, 320, 2, frame.getTimeStamp());
                    }
                    writemp4lock.unlock();
                }
            }
        }
        ap.setaudiotype(1);
        ap.uninit();
        HiLog.e("mSessionHandle:"+"======== ThreadDecodeAudio  end ========"+"uid_byte::::", 1, 0);
    }

    private class ThreadDecodeAudio extends HiThread {
    }
    /**
     * Video loop. It initialises a decoder for videotype, takes frames from the video queue and
     * decodes them into yuvBuffer for the monitor, pacing by timestamps; in MP4 mode it writes the
     * raw frames to the encoder instead. On exit it reports a final state and releases the decoder
     * or the MP4 writer.
     */
    private void DoDecodeVideo(HiThread thread) {
        HiLog.e("======== ThreadDecodeVideo  start ========", 1, 0);
        long decoderHandle[] = new long[1];
        Boolean SendStart=false;
        // Sizes outside 0..5000 stop the loop before any buffer is allocated.
        if((videoheight<0)||(videowidth<0)||(videoheight>5000)||(videowidth>5000)){
             thread.isRunning=false;
        }
        // 1.5 bytes per pixel; for example, 1280x720 gives 1,382,400 bytes.
        int playbuff = videowidth*videoheight * 3 / 2;
        FrameData frame =null;
        int sdkint = Build.VERSION.SDK_INT;
        // MP4 mode never creates a decoder, and frames pass to the encoder undecoded.
        if((thread.isRunning)&&(!is2Mp4)&&(playbuff>0)) {
            yuvBuffer= Packet.MallocByte(playbuff);
            if (yuvBuffer == null) {
                HiLog.e("", 1, 1);
                setplaylocal(videowidth,videoheight,filetime,0,audiotype,-1);
                thread.isRunning = false;
            }
            // Any videotype other than 5 is decoded as 4.
            if(videotype != 5) {
                videotype = 4;
            }
            if(DecodeVideoType!=1){
                DecodeVideoType=0;
            }
            int nErr;
            // The second init argument is 1 for type 4 only when the SDK is 16 or higher and
            // DecodeVideoType is 1. For type 5 it is 1 from SDK 23 on.
            if(videotype == 4) {
                if (sdkint >= 16&&(DecodeVideoType!=0)) {
                    nErr = H264Decoder.HIH264Dec_init(decoderHandle, 1, videotype);
                } else {
                    nErr = H264Decoder.HIH264Dec_init(decoderHandle, 0,videotype);
                }
            }else {
                if (sdkint < 23) {
                    nErr = H264Decoder.HIH264Dec_init(decoderHandle, 0,videotype);
                } else {
                    nErr = H264Decoder.HIH264Dec_init(decoderHandle, 1,videotype);
                }
           }
            if (nErr < 0) {
                HiLog.e("", 1, 1);
                thread.isRunning = false;
                if(videotype == 5) {
                    setplaylocal(videowidth,videoheight,filetime,0,audiotype,-5);
                }else {
                     setplaylocal(videowidth,videoheight,filetime,0,audiotype,-4);
                }
            }
        }
        int SaveSeek=0;
        int lastframetime=0;
        int firstIFrame=0;
        while (thread.isRunning) {
            if ((isPlaying == false)||(mossVideoFrameQueue== null)) {
                thread.sleep(20);
                continue;
            }
            // When the shared device flag for type 5 changes, the decoder is rebuilt with argument
            // 0. A decode error below -100 clears that flag, so the next pass triggers the
            // rebuild.
            if(videotype == 5 && mDeciveInfo.getDeviceDecode5() != isDeviceDecode5){
                isDeviceDecode5=mDeciveInfo.getDeviceDecode5();
                H264Decoder.HIH264Dec_uninit(decoderHandle[0]);
                H264Decoder.HIH264Dec_init(decoderHandle, 0,videotype);
            }
            // After the first frame is shown, any new loading phase pauses display until the
            // reader ends loading.
            if(isDisplayFrist&&isLoading_FLAG){
                thread.sleep(20);
                continue;
            }
            // pstartTimer marks the start of this frame's cycle, so decode, display and callbacks
            // all count against the pacing sleep.
            long pstartTimer = System.currentTimeMillis();
            // A frame already taken ahead (lastframetime set, no SaveSeek) is shown even when the
            // queue is empty, so the last frame is not lost.
            if ((mossVideoFrameQueue!= null && (mossVideoFrameQueue.getCount() > 0 || (lastframetime != 0 && SaveSeek == 0)))) {
                // frame persists across iterations. After each decode the next frame is already
                // taken to compute the sleep, so a fresh dequeue happens only for the first frame
                // or after SaveSeek.
                if (lastframetime == 0) {
                    frame = mossVideoFrameQueue.removeHead();
                    if (frame == null) {
                        continue;
                    }
                }
                // SaveSeek is set when no frame could be taken ahead. The next pass then dequeues
                // a fresh frame and resets u32AVFramePTS from it.
                if(1==SaveSeek) {
                    frame = mossVideoFrameQueue.removeHead();
                    if (frame == null) {
                        continue;
                    }
                    u32AVFramePTS = frame.getTimeStamp();
                    SaveSeek =0;
                }
                // after a seek wait for the next I frame
                if(isqueueenpty&&!frame.isIFrame()){
                    thread.sleep(20);
                    SaveSeek =1;
                    continue;
                }
                if(isqueueenpty){
                    isqueueenpty=false;
                }
                HiLog.e("" + frame.getFrmSize()+"::"+frame.getFrameFlag()+"::"+ frame.getTimeStamp()+"getCount:"+(mossVideoFrameQueue != null ? mossVideoFrameQueue.getCount() : -1) +":::::"+mossAudioFrameQueue.getCount()+"::"+isDisplayFrist+":::"+frame.isIFrame(), 1, 0);
                if (frame.getFrmSize() > 0) {
                    if(!is2Mp4) {
                        // Playback starts at the first I-frame; earlier frames are dropped without
                        // being decoded.
                        if(firstIFrame==0){
                            if(!frame.isIFrame()){
                                continue;
                            }
                            firstIFrame=1;
                        }
                        lastframetime = frame.getTimeStamp();
                        if(!thread.isRunning){
                            break;
                        }
                        int nError = H264Decoder.HIH264Dec_decoder(decoderHandle[0], frame.frmData, frame.getFrmSize(), videowidth, videoheight, yuvBuffer,frame.isIFrame());
                        if(!thread.isRunning){
                            break;
                        }
                        // isDisplayFrist enables the loading pause above after the first
                        // successful decode.
                        if(nError==0&&!isDisplayFrist){
                            isDisplayFrist=true;
                        }
                        if(mMonitor!=null&&nError==0){
                            // State 1 is sent once. mFirstTime takes this frame's timestamp if no
                            // firstTime was given.
                            if(firstIFrame!=0&&!SendStart){
                                HiLog.e("PlayOSSFileCallback.PLAYLOCAL_STATE_START::::" + videowidth + "::::" + videoheight, 1, 0);
                                if(mFirstTime==0){
                                    mFirstTime=frame.getTimeStamp();
                                }
                                setplaylocal(videowidth, videoheight, filetime, frame.getTimeStamp(), audiotype, 1);
                                SendStart = true;
                            }
                            if(mMonitor.setYuvFrameData(yuvBuffer, videowidth, videoheight)<0){
                                HiLog.e("", 1, 1);
                                setplaylocal(videowidth, videoheight, filetime, frame.getTimeStamp(), audiotype, 5);
                            }
                        }else if(nError< -100){
                            mDeciveInfo.setDeviceDecode5(false);
                        }
                        // subtime is the offset from mFirstTime divided by 1000; timestamps 125000
                        // and 5000 give 120. PlayLocal_Speed seeks to this value.
                        subtime=(frame.getTimeStamp()-mFirstTime)/1000;
                        setplaylocal(videowidth, videoheight, filetime, frame.getTimeStamp(), audiotype, 2);
                        // The next frame is taken now so its timestamp can size the sleep. The
                        // following pass decodes it without dequeuing again.
                        if ((mossVideoFrameQueue!= null && (mossVideoFrameQueue.getCount() > 0))) {
                            frame = mossVideoFrameQueue.removeHead();
                            if(frame==null){
                                HiLog.e("======== ThreadDecodeVideo mVideoFrameQueue.removeHead     end    ========", 1, 0);
                                SaveSeek=1;
                                continue;
                            }
                            u32AVFramePTS = frame.getTimeStamp();
                            long nowtime = System.currentTimeMillis();
                            // If the clock stepped back, a second is added so the elapsed time
                            // does not turn negative.
                            if(nowtime<pstartTimer){
                                nowtime+=1000;
                            }
                            // pace the display by the frame timestamps
                            if(thread.isRunning&&!isSeek&&savespeed==0){
                                // For example, timestamps 40 apart with 15 ms already spent give a
                                // 25 ms sleep. Gaps over 1000 sleep 500 ms, and results of exactly
                                // 1000 or not above 0 give no sleep.
                                int iSleep = u32AVFramePTS-lastframetime-(int)(nowtime-pstartTimer);
                                HiLog.e("dec -----  start " + pstartTimer + ":::" + nowtime + ":::" + u32AVFramePTS + ":::" + lastframetime + ":::" + iSleep + ":::" + isSeek);
                                if ((iSleep > 0) && (iSleep < 1000)) {
                                    thread.sleep(iSleep);
                                } else if(iSleep>1000){
                                    thread.sleep(500);
                                }
                            }else if(thread.isRunning){
                                int interval = saveInterval;
                                // Speed modes 1 and 2 scale the gap by interval/40. A gap of 40 at
                                // interval 80 sleeps 80 ms minus the time already spent.
                                int iSleep = (u32AVFramePTS-lastframetime)*interval/40;
                                int speed = savespeed;
                                if(speed==1){
                                    if(interval!=0){
                                        long used = nowtime-pstartTimer;
                                        if(iSleep>used){
                                            thread.sleep(iSleep-(int)used);
                                        }
                                    }
                                }else if(speed==2){
                                    if(interval!=0){
                                        long used = nowtime-pstartTimer;
                                        if(iSleep>used){
                                            thread.sleep(iSleep-(int)used);
                                        }
                                    }
                                }else if(speed>2&&interval!=0){
                                    // Fast modes ignore timestamps and use DecodeSleep's fixed
                                    // wait for each speed.
                                    if(mThreadDecodeVideoCloud!=null){
                                        DecodeSleep(mThreadDecodeVideoCloud,(int)(nowtime-pstartTimer));
                                    }
                                }
                            }
                            lastframetime = u32AVFramePTS;
                            continue;
                        }
                        // No next frame was available yet, so the following pass must dequeue
                        // again.
                        SaveSeek=1;
                        continue;
                    }
                    // MP4 mode writes I-frames with type 0 and all other frames with 1, under the
                    // lock shared with the audio loop.
                    writemp4lock.lock();
                    if(mp4_handle[0]!=0){
                        if(frame.isIFrame()){
                            EncMp4.HIEncMp4write(mp4_handle[0], frame.frmData, frame.getFrmSize(), 0, frame.getTimeStamp());
                        }else{
                            EncMp4.HIEncMp4write(mp4_handle[0], frame.frmData, frame.getFrmSize(), 1, frame.getTimeStamp());
                        }
                    }
                    writemp4lock.unlock();
                    setplaylocal(videowidth, videoheight, filetime, frame.getTimeStamp(), audiotype, 12);
                }
                continue;
            }
            if(thread.isRunning){
                HiLog.e("", 1, 0);
                if(isPlayEnd){
                    break;
                }
                thread.sleep(20);
            }
        }
        // The final state is 3 or 13 when the file ended, 4 or 14 when stopped, and -1 or -11
        // otherwise. filetime is sent as both duration and position.
        if(!is2Mp4) {
            H264Decoder.HIH264Dec_uninit(decoderHandle[0]);
            int play_End = isPlayEnd ? 3 : isPlayStop ? 4 : -1;
            setplaylocal(videowidth, videoheight,  filetime,filetime,audiotype, play_End);
        }else{
            int play_End = isPlayEnd ? 13 : isPlayStop ? 14 : -11;
            writemp4lock.lock();
            if((mp4_handle[0]!=0)) {
                EncMp4.HIEncMp4deinit(mp4_handle[0]);
                // Zeroing the handle under the lock stops the audio loop from writing to a closed
                // encoder.
                mp4_handle[0]=0;
            }
            writemp4lock.unlock();
            setplaylocal(videowidth, videoheight,  filetime,filetime,audiotype, play_End);
        }
        HiLog.e("======== ThreadDecodeVideo  end ========", 1, 0);
    }

    private class ThreadDecodeVideo extends HiThread {
    }
    /**
     * Builds an AV frame header from streamtype, length, timestamp and videoflag, prepends it to
     * the payload, and routes the frame by tag.
     */
    private void save2Queue(byte[] queuebuf,byte[] payload,int framelen,int frameflag,int streamtype,int timestamp,int videoflag,Boolean isRunning) {
        int framesize=0;
        byte[] head = VelreViaDefines.HI_P2P_S_AVFrame.parseContent(streamtype, framelen, timestamp, videoflag);
        System.arraycopy(head,0,queuebuf,framesize, head.length);
        framesize = framesize +head.length;
        System.arraycopy(payload,0,queuebuf,framesize,framelen);
        framesize = framesize +framelen;
        FrameData frameData=new FrameData(queuebuf,framesize);
        HiLog.e(framelen+":::"+frameflag+":::"+streamtype+":::"+timestamp+":::"+videoflag+":::"+isRunning+":::"+isSeek+":::"+isSpeed);
        // Video frames are dropped during a seek or speed change until an I-frame (videoflag 1)
        // arrives, which clears that flag. Audio is dropped during a seek and whenever savespeed
        // is non-zero.
        if ((frameflag == 1) || (frameflag == 1180063816)) {
            if ((mossVideoFrameQueue != null) && isRunning && isPlaying) {
                if ((!isSeek) && (!isSpeed)){
                    mossVideoFrameQueue.addLast(frameData);
                }else if (isSeek==true) {
                    if (videoflag == 1) {
                        mossVideoFrameQueue.addLast(frameData);
                        isSeek = false;
                    }
                }else if (videoflag == 1) {
                    isSpeed = false;
                    mossVideoFrameQueue.addLast(frameData);
                }

            }
        } else {
            if ((!isSeek) && (savespeed == 0) && (mossAudioFrameQueue != null) && isRunning && isPlaying) {
                mossAudioFrameQueue.addLast(frameData);
            }
        }
    }
    public static void renameFile(String resFilePath, String newFilePath) {
        HiLog.e(resFilePath, 1, 0);
        HiLog.e(newFilePath, 1, 0);
        File resFile = new File(resFilePath);
        File newFile = new File(newFilePath);

        resFile.renameTo(newFile);
    }
     /**
      * Deletes a file, or a directory after deleting its contents recursively. Returns false when
      * the path does not exist, otherwise the result of deleting the top entry.
      */
     boolean delFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    delFile(f.getPath());
                }
            }
            return file.delete();
        }
    }
    /**
     * Creates a config with the fixed fallback uid when none exists, so callers can use it before
     * SetContext. SetContext keeps that object and overwrites the uid.
     */
    public HiConfig getHiConfig(){
        if(mhiConfig==null){
            mhiConfig=new HiConfig();
            mhiConfig.setOSS_UUID("BBBB-000000-CDEFG");
        }
         return mhiConfig;
    }
    /**
     * The key is the given objectKey, or the uid when it is null. The result arrives on
     * cumhandler with base 28672.
     */
    public void GetOSSFilelistExt(String objectKey,int newRequest) {
        HiLog.e(""+newRequest, 1, 0);
        if(newRequest!=0) {
            mcumCounttry =0;
        }
        if(mhiConfig!=null) {
            HiLog.e(objectKey+"::::"+ isPlayStop, 1, 0);
            if(newRequest!=0) {
                if (objectKey != null) {
                    mhiConfig.setOSS_objectKey(objectKey);
                } else {
                    mhiConfig.setOSS_objectKey(mhiConfig.getOSS_UUID());
                }
            }
            if(mIsOCloud) {
                int dbindex= mhiConfig.getOSS_objectKey().indexOf(".db");
                String bucket=mhiConfig.getBUCKET_NAME();
                HiLog.e(dbindex+":::"+bucket, 1, 0);
                if(dbindex>0){
                    bucket=bucket.replaceAll("-rec","-db");
                }else{
                    bucket=bucket.replaceAll("-db","-rec");
                }
                mhiConfig.setBUCKET_NAME(bucket);
            }
            HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
            HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
            HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);

            // A fixed hour is used here; 1000*60*60 equals mosstokentime*60*1000 as long as
            // mosstokentime stays 60.
            if ((System.currentTimeMillis() - mSaveOssGetTime) > 1000*60*60-mSetOsstime) {
                if(mIsOCloud) {
                    if(mUidEXIPREtimer!=null){
                        mUidEXIPREtimer.cancel();
                    }
                    mUidEXIPREtimer=null;
                    mhiCloudsdk.HiCloudSDKgetOCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                }else{
                    mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                }
                mOssOperation = 5;
            } else {
                if (mthreadossfilelist != null) {
                    mthreadossfilelist.weakup();
                    mthreadossfilelist.stopThread();
                    mthreadossfilelist = null;
                }
                if (mthreadossfilelist == null) {
                    mthreadossfilelist = new ThreadOSSFileList();
                    mthreadossfilelist.startThread();
                }
            }
        }

    }
    /**
     * Same flow as GetOSSFilelistExt, parked as operation 6 and answered on cumhandler with base
     * 28928.
     */
    public void GetOSSdoesObjectExt(String objectKey,int newRequest) {
        HiLog.e(""+newRequest, 1, 0);
        if(newRequest!=0) {
            mcumCounttry =0;
        }
        if(mhiConfig!=null) {
            HiLog.e(objectKey+"::::"+ isPlayStop, 1, 0);
            if(newRequest!=0) {
                if (objectKey != null) {
                    mhiConfig.setOSS_objectKey(objectKey);
                } else {
                    mhiConfig.setOSS_objectKey(mhiConfig.getOSS_UUID());

                }
            }
            if(mIsOCloud) {
                int dbindex= mhiConfig.getOSS_objectKey().indexOf(".db");
                String bucket=mhiConfig.getBUCKET_NAME();
                HiLog.e(dbindex+":::"+bucket, 1, 0);
                if(dbindex>0){
                    bucket=bucket.replaceAll("-rec","-db");
                }else{
                    bucket=bucket.replaceAll("-db","-rec");
                }
                mhiConfig.setBUCKET_NAME(bucket);
            }
            HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
            HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
            HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
            if ((System.currentTimeMillis() - mSaveOssGetTime) > 1000*60*60-mSetOsstime) {
                if(mIsOCloud) {
                    if(mUidEXIPREtimer!=null){
                        mUidEXIPREtimer.cancel();
                    }
                    mUidEXIPREtimer=null;
                    mhiCloudsdk.HiCloudSDKgetOCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                }else{
                    mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this,mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,mhiCloudKey,mhiCloudSer, mhiCloudport, (short) 5);
                }
                mOssOperation = 6;
            } else {
                if (mthreadossdoesobj != null) {
                    mthreadossdoesobj.weakup();
                    mthreadossdoesobj.stopThread();
                    mthreadossdoesobj = null;
                }
                if (mthreadossdoesobj == null) {
                    mthreadossdoesobj = new ThreadOSSdoesobj();
                    mthreadossdoesobj.startThread();
                }
            }
        }
    }
    /**
     * Runs the read loop that matches video_type at the time the thread starts. An H264 source
     * goes to DoReadOSS264File only when isOSSFile is set.
     */
    private class ThreadPlayLocal extends HiThread {
        @Override
        public void run() {
            if (video_type == VIDEO_TYPE_AVI) {
                DoReadAVIFile(threadPlayLocal);
            } else if (video_type == VIDEO_TYPE_MP4) {
                DoReadMp4File(threadPlayLocal);
            } else if (video_type == VIDEO_TYPE_H264) {
               if(isOSSFile == false) {
                   DoRead264File(threadPlayLocal);
               }else{
                   DoReadOSS264File(threadPlayLocal);
               }
            }
            HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
        }
    }
    private void DoReadAVIFile(HiThread thread) {

    }
    private void DoReadMp4File(HiThread thread) {

    }
    private int Playlocal_CloseAVI() {
        return PlayLocalFile.HiAVIDestroyReader();
    }
    private int Playlocal_OpenAVI(String filename) {

        return 1;
    }
    /**
     * Opens the native H264 reader and loads width, height, duration, audio type and video type
     * from it, closing the reader again on an info error. It reports state 0, or 10 in MP4 mode,
     * creates the queues if missing and sets maxlen.
     */
    private int Playlocal_OpenH264(String filename) {
        int info[] = new int[7];
        int nError = PlayLocalFile.HiH264CreateReaderOSS(filename);
        if (nError != 0) {
            HiLog.e("", 1, 1);
            return nError;
        }
        nError = PlayLocalFile.HiH264GetInfoOSSExt(filename, info);
        if (nError != 0) {
            Playlocal_CloseH264();
            HiLog.e("", 1, 1);
            return nError;
        } else {
            int sWidth = info[0];
            int sHeight = info[1];
            int sTime = info[2];
            int sFrameRate = info[3];
            HiLog.e("sWidth:" + sWidth + "::sHeight:" + sHeight + "::sTime:" + sTime + "::dwRate:" + sFrameRate  + "::sAudioType:" +  info[4] + "::sVideoType:" + info[5], 1, 0);

            if(is2Mp4==false) {
                setplaylocal(info[0], info[1], info[2], 0, info[4], 0);
            }else{
                setplaylocal(info[0], info[1], info[2], 0, info[4], 10);
            }
            videowidth = info[0];
            videoheight = info[1];
            filetime = info[2];
            audiotype = info[4];
            if(info[5]==5){
                videotype = 5;
            }else {
                videotype = 4;
            }
            if(mossVideoFrameQueue==null) {
                mossVideoFrameQueue = new FrameQueue();
            }
            if(mossAudioFrameQueue==null) {
                mossAudioFrameQueue = new FrameQueue();
            }
            // Cloud sources cap the queues at 100 video and 200 audio frames and reset the
            // first-display flag.
            if(isOSSFile) {
                isDisplayFrist=false;
                if(mossVideoFrameQueue!=null) {
                    mossVideoFrameQueue.setmSize(100);
                }
                if(mossAudioFrameQueue!=null) {
                    mossAudioFrameQueue.setmSize(200);
                }
            }
            maxlen= HiSystemValue.Max_getbufsize(videowidth);
        }
        return nError;
    }
    private int Playlocal_CloseH264() {
        return PlayLocalFile.HiH264DestroyReaderOSS();
    }
    /**
     * Opens the MP4 reader and always replaces both queues. The callback receives info[2]/1000,
     * while filetime keeps info[2] as read.
     */
    private int Playlocal_OpenMp4(String filename) {
        int info[] = new int[6];
        int nError = EncMp4.HIEncMp4CreateReader2(filename, info);
        if (nError != 0) {
            HiLog.e("", 1, 1);
            return nError;
        }
        HiLog.e(info[0] + ":::" + info[1] + ":::" + info[2]  + ":::" + info[3]  + ":::" + info[4]  + ":::" + info[5], 1, 0);
        setplaylocal(info[0], info[1], info[2]/1000, 0, info[4], 0);
        videowidth = info[0];
        videoheight = info[1];
        filetime = info[2];
        if(info[3]==5){
            videotype = 5;
        }else {
            videotype = 4;
        }
        mossVideoFrameQueue = new FrameQueue();
        mossAudioFrameQueue = new FrameQueue();
        maxlen= HiSystemValue.Max_getbufsize(videowidth);
        return nError;
    }
    private int Playlocal_CloseMp4() {
        return EncMp4.HIEncMp4DestroyReader2();
    }
    /**
     * Queues a seek for the reader loop. A change of isseek empties both queues and makes the
     * video loop wait for an I-frame. Once set, isSeek stays set until save2Queue queues a video
     * I-frame. While isseek is true, end tags make the reader wait instead of finishing. Always
     * returns 0.
     */
    public int PlayLocal_Seek(int time,boolean isseek) {
        HiLog.e("::::"+time, 1, 0);
        if(isSeekend!=isseek) {
            if(mossAudioFrameQueue!=null) {
                mossAudioFrameQueue.removeAll();
            }
            if(mossVideoFrameQueue!=null) {
                mossVideoFrameQueue.removeAll();
            }
            isqueueenpty=true;
        }
        if(!isSeek){
            isSeek=isseek;
        }
        isSeekend=isseek;
        SaveSeekTime = time;
        SaveisSeek = true;
        HiLog.e("PlayLocal_Seek:" + SaveSeekTime+":OSSLoadFin:"+OSSLoadFin+":seeking:"+isseek, 1, 0);
        return 0;
    }
    /**
     * For example, 0 to 4, 2 to 3 and 4 to 0 clear the queues and seek to subtime. 1 to 2 and 3 to
     * 5 only update the mode.
     */
    public void PlayLocal_Speed(int speed,int interval) {
        HiLog.e(speed+":::"+interval+"::::"+savespeed+"::::"+subtime, 1, 0);
        if (((savespeed == 0) && (speed > 2)) || ((savespeed > 0) && (speed == 0)) || ((savespeed < 3) && (speed > 2))) {
            isSpeed = true;
            if(mossAudioFrameQueue!=null) {
                mossAudioFrameQueue.removeAll();
            }
            if(mossVideoFrameQueue!=null) {
                mossVideoFrameQueue.removeAll();
            }
            PlayLocal_Seek(subtime,false);
        }
        // An interval of 0 keeps the current one.
        if (interval != 0) {
            saveInterval = interval;
        }
        savespeed = speed;
    }

    /**
     * The reader and the video loop idle while paused, and queued frames are kept.
     */
    public void PlayLocal_pause() {
        isPlaying = false;
    }

    public void PlayLocal_Resume() {
        isPlaying = true;
    }
    /**
     * Read the next time the video decoder is initialised. Only 1 is kept as is; any other value
     * is treated as 0.
     */
    public void SetDecodeVideoType(int type){
        DecodeVideoType=type;
    }
    /**
     * Fast-mode pacing. For speeds 3 through 19 the target is saveInterval * (20 - speed) minus
     * the time already spent. At interval 50, speed 3 targets 850 ms and speed 19 targets 50 ms;
     * speed 20 does not sleep and any other value sleeps 50 ms.
     */
    private void DecodeSleep(HiThread thread,int elapsed){
        switch (savespeed) {
            case 3:
                if (saveInterval * 17 > elapsed) {
                    thread.sleep(saveInterval * 17 - elapsed);
                }
                break;
            case 4:
                if (saveInterval * 16 > elapsed) {
                    thread.sleep(saveInterval * 16 - elapsed);
                }
                break;
            case 5:
                if (saveInterval * 15 > elapsed) {
                    thread.sleep(saveInterval * 15 - elapsed);
                }
                break;
            case 6:
                if (saveInterval * 14 > elapsed) {
                    thread.sleep(saveInterval * 14 - elapsed);
                }
                break;
            case 7:
                if (saveInterval * 13 > elapsed) {
                    thread.sleep(saveInterval * 13 - elapsed);
                }
                break;
            case 8:
                if (saveInterval * 12 > elapsed) {
                    thread.sleep(saveInterval * 12 - elapsed);
                }
                break;
            case 9:
                if (saveInterval * 11 > elapsed) {
                    thread.sleep(saveInterval * 11 - elapsed);
                }
                break;
            case 10:
                if (saveInterval * 10 > elapsed) {
                    thread.sleep(saveInterval * 10 - elapsed);
                }
                break;
            case 11:
                if (saveInterval * 9 > elapsed) {
                    thread.sleep(saveInterval * 9 - elapsed);
                }
                break;
            case 12:
                if (saveInterval * 8 > elapsed) {
                    thread.sleep(saveInterval * 8 - elapsed);
                }
                break;
            case 13:
                if (saveInterval * 7 > elapsed) {
                    thread.sleep(saveInterval * 7 - elapsed);
                }
                break;
            case 14:
                if (saveInterval * 6 > elapsed) {
                    thread.sleep(saveInterval * 6 - elapsed);
                }
                break;
            case 15:
                if (saveInterval * 5 > elapsed) {
                    thread.sleep(saveInterval * 5 - elapsed);
                }
                break;
            case 16:
                if (saveInterval * 4 > elapsed) {
                    thread.sleep(saveInterval * 4 - elapsed);
                }
                break;
            case 17:
                if (saveInterval * 3 > elapsed) {
                    thread.sleep(saveInterval * 3 - elapsed);
                }
                break;
            case 19:
                if (saveInterval * 1 > elapsed) {
                    thread.sleep(saveInterval * 1 - elapsed);
                }
                break;
            case 18:
                if (saveInterval * 2 > elapsed) {
                    thread.sleep(saveInterval * 2 - elapsed);
                }
                break;
            case 20:
                break;
            default:
                thread.sleep(50);
                break;
        }

    }

}
