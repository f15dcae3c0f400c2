/*
 * Holds process-wide debug switches as public static fields with plain setters, read directly
 * wherever they are needed. Of them, DebugTrace reads logSaved, and a false value turns each of
 * its trace methods into a no-op.
 */
package com.iflytek.resource;

/**
 * 调试用类。
 * @hide
 */
public class DebugSetting
{
    
    /**
     * 是否显示LOG。
     */
    public static boolean showLog = true;
    
    /**
     * 是否打印调试信息（ApnInfo.log）。
     */
    public static boolean logEnabled = false;
    
    /**
     * 是否显示异常错误。
     */
    public static boolean showError = true;
    
    /**
     * 是否保存日志。
     */
    public static boolean logSaved = false;
    
    /**
     * 高级模式配置。 
     */
    public static boolean modeComplex = true;
    
    /**
     * 设置是否记录log轨迹。
     * 
     * @param logSaved
     *            默认为false。
     */
    public static void setLogSaved(boolean logSaved)
    {
        // Takes effect on the next DebugTrace call; lines already buffered stay until startTiming
        // clears them.
        DebugSetting.logSaved = logSaved;
    }

    
    /**
     * 是否开启高级模式。
     * @param modeComplex
     * 
     */
    public static void setModeComplex(boolean modeComplex)
    {
        DebugSetting.modeComplex = modeComplex;
    }

    /**
     * 是否显示异常错误。
     * @param showError
     * 
     */
    public static void setShowError(boolean showError)
    {
        DebugSetting.showError = showError;
    }
   

    /**
     * 设置是否显示所有的log状态。
     * @param showLog
     * 
     */
    public static void setShowLog(boolean showLog)
    {
        DebugSetting.showLog = showLog;
    }
}
