/*
 * Collects timing and trace lines in one shared static list and writes them, plus recorded PCM
 * audio, to files under /sdcard/msc/record/; every public method does nothing unless
 * DebugSetting.logSaved is true. startTiming clears the list and stamps a start time, addLog,
 * addLogSection, logRecordEndCost and logFirstDataCost append lines, and saveLog writes the list
 * to a .log file. savePcm writes the audio to a .pcm file and then calls saveLog with the same
 * prefix. Only startTiming empties the list, so saving twice writes the same lines twice.
 */
package com.iflytek.msc.net;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.iflytek.resource.DebugSetting;
import com.iflytek.util.SpeechParams;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 调试日志保存跟踪类。
 */
public final class DebugTrace
{
       
    /** 日志buffer。 */
    private static ArrayList<String> logBuffer = new ArrayList<String>();
    
    /** 开始时打印时间。 */
    private static long beginTime = 0L;
    
    /**
     * 创建出路径。
     * 
     * @param context 上下文
     * @param isPCM 是否是PCM
     * @param prefix 前缀字串
     * @return 路径
     */
    private static String createRecordPath(Context context,boolean isPCM, String prefix)
        throws IOException
    {
        String mpath = "/sdcard/msc/";
        File folder = new File(mpath);
        if(!folder.exists())
        {
            folder.mkdirs();
        }
        mpath = "/sdcard/msc/record/";
        File tfolder = new File(mpath);
        if(!tfolder.exists())
        {
            tfolder.mkdirs();
        }
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(
                "HH:mm:ss");
        String ftime = formatter.format(curDate);
        // The name is prefix, wall-clock HH:mm:ss, an underscore and the user info, e.g. prefix
        // "record_" at 09:15:30 with user info "u 1" becomes
        // /sdcard/msc/record/record_09_15_30_u_1.pcm after the replacements below.
        String filePath = "/sdcard/msc/record/";
        filePath += prefix;
        filePath += ftime;
        filePath += "_" + SpeechParams.getUserInfo(context);
        if(isPCM)
        {
            filePath += ".pcm";
        }
        else
        {
            filePath += ".log";
        }
        // The replacements run over the whole path, but the fixed directory part holds no space,
        // '|' or ':', so only the generated name changes.
        filePath = filePath.replace(' ', '_');
        filePath = filePath.replace("|", "_");
        filePath = filePath.replace(":", "_");
        Log.d("saveBuffer", filePath);
        File file = new File(filePath);
        // Names have one-second resolution and createNewFile returns false without error when the
        // file exists, so a same-second file is reused: saveLog opens it in append mode and adds
        // to it, while savePcm overwrites it.
        file.createNewFile();
        return filePath;
    }
    
    /**
     * 开始打印调试信息。
     * 
     */
    public static void startTiming()
    {
        if(DebugSetting.logSaved)
        {
            //开始打印
            logBuffer.clear();
            // The start stamp uses monotonic elapsed realtime; a value of 0 means no timing is
            // running.
            beginTime = SystemClock.elapsedRealtime();
        }
    }

    
    /**
     * 打印时间。
     * @param cost 时间
     * 
     */
    public static void logRecordEndCost(long cost)
    {
        if(DebugSetting.logSaved)
        {
            logBuffer.add("=========================================================");
            // The cost is measured by the caller and only formatted here, e.g. 420 gives "[  420ms
            // ]  from record end to first result arrive cost" between two separator lines.
            String ftime = "[  "+cost+"ms  ]"+"  from record end to first result arrive cost";
            logBuffer.add(ftime);
            logBuffer.add("=========================================================");
        }
    }

    /**
     * 保存LOG。
     * @param context 上下文
     * @param prefix 前缀
     */
    public static void saveLog(Context context, String prefix)
    {
        if(DebugSetting.logSaved)
        {
            FileWriter fw = null;
            BufferedWriter writer = null;
            
            try
            {
                String path = createRecordPath(context, false, prefix);
                //日志轨迹
                fw = new FileWriter(path, true);
                writer = new BufferedWriter(fw);
                for(int i=0;i<logBuffer.size();i++)
                {
                    // Each entry is preceded by a line break, so the file starts with an empty
                    // line and has no trailing break.
                    writer.newLine();
                    writer.write(logBuffer.get(i));
                }
                
                writer.close();
                fw.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加LOG。
     * @param method 方法名字
     * @param info 信息
     */
    public static void addLog(String method, String info)
    {
        if(DebugSetting.logSaved)
        {
            String finfo = "["+timestamp()+"] ";
            finfo += method;
            // Method and info are joined with no separator: "onResult" and "ok" at 12:00:01.250
            // give "[12:00:01.250] onResultok".
            finfo += info;
            logBuffer.add(finfo);
        }
    }

    /**
     * 添加LOG段。
     * @param info 信息
     * @param title 是否先添加分隔线
     */
    public static void addLogSection(String info, boolean title)
    {
        if(DebugSetting.logSaved)
        {
            if(title)
            {
                logBuffer.add("=========================================================");
            }
            String finfo = "["+timestamp()+"] ";
            finfo += info;
            logBuffer.add(finfo);
        }
    }

    /**
     * 保存pcm文件。
     * @param pcmbufl pcm文件区
     * @param context 上下文
     */
    public static void savePcm(ConcurrentLinkedQueue<byte[]> pcmbufl, Context context)
    {
        if(DebugSetting.logSaved)
        {
            FileOutputStream fos = null;        
            try
            {
                // The fixed prefix record_ is also passed to saveLog below, so within one second
                // both files share a base name and differ only by extension.
                String path = createRecordPath(context, true, "record_");
                //PCM文件
                fos = new FileOutputStream(path);
                // Iterating a ConcurrentLinkedQueue never throws on concurrent change, but chunks
                // offered during the write may or may not be included; chunks are written raw in
                // queue order.
                Iterator<byte[]> ite = pcmbufl.iterator();
                while(ite.hasNext())
                {
                    byte[] pcmDataByte = ite.next();
                    fos.write(pcmDataByte);
                }               
                fos.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if(fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            saveLog(context, "record_");
        }        
    }
    
    /**
     * 打印第一数据包时间
     */
    public static void logFirstDataCost()
    {
        if(DebugSetting.logSaved)
        {
            // A zero start means no startTiming since the last measurement; resetting it after
            // logging records only the first data arrival per startTiming, e.g. start 1000 ms and
            // now 1350 ms gives 350ms.
            if(beginTime != 0)
            {
                long cost = (SystemClock.elapsedRealtime()-beginTime);
                //结束打印，重置信息
                beginTime = 0;
                logBuffer.add("=========================================================");
                String ftime = "[  "+cost+"ms  ]"+"  from begin to first data arrived cost";
                logBuffer.add(ftime);
                logBuffer.add("=========================================================");
            }
        }
    }
    
    /**
     * 时间。
     * @return 时间
     */
    private static String timestamp()
    {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(
                "HH:mm:ss.SSS");
        String ftime = formatter.format(curDate);
        return ftime;
    }
}
