/*
 * Collects device and app facts: build fields, CPU details read from /proc and /sys files, memory,
 * screen size, locale, network state and a stored export counter. Several lookups that cost a file
 * read or system call keep their result in a static field, so only the first call does the work;
 * cacheScreenSize instead fills public fields that stay 0 until it runs. getCpuName and
 * getCpuArchitecture combine Build.CPU_ABI with the five-slot array from parseCpuInfo, while the
 * three frequency readers pass their raw text through formatFrequency. The export counter lives in
 * the private "export" preferences, and its first value is seeded from the largest number found in
 * local video file names.
 */
package com.obrotix.videoshow.videoslide.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.obrotix.videoshow.videoslide.storage.MediaPaths;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.tool.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceInfo
{
  private static String cachedCpuMaxFreq = null;
  private static String cachedCpuMinFreq = null;
  private static String imei = null;
  private static String cachedCpuInfoName = null;
  private static String androidId = null;
  private static int cachedVersionCode = 0;
  private static String cachedVersionName = null;
  /**
   * Five slots filled by parseCpuInfo: 0 the Processor line's value, 1 "ARM" or "INTEL", 2 the ARM
   * version number, 3 "neon" or "atom", 4 the core count as an Integer; slots never set stay null.
   */
  private static Object[] cpuInfoCache = null;
  /**
   * Set only by cacheScreenSize; both stay 0 until it has run.
   */
  public static int screenLongSide = 0;
  public static int screenShortSide = 0;
	/**
	 * -1 means not yet computed; the first getCpuArchNumber call replaces it with a parsed value
	 * or 6.
	 */
	private static int cpuArchNumber = -1;
  private static String cachedProductName = null;
  
  /**
   * Returns the largest export number found in the given names, or 0 for an empty list. Each name
   * is read as having a six-character prefix, and a slice that is not numeric throws
   * NumberFormatException out of this method.
   */
  private static int maxVideoIndex(List<String> localVideoFiles)
  {
	  int count = 0;
	  int maxVideoIndex = 0;
	  while (count < localVideoFiles.size()) {
			String path = localVideoFiles.get(count);
			int underscoreIndex = path.indexOf("_");
			if (underscoreIndex == -1) {
				int length = path.length();
				// Without an underscore the number runs from index 6 to five characters before the
				// end, so a 16-character name yields characters 6 to 10.
				int exportNumber = Integer.valueOf(path.substring(6,
						length - 5)).intValue();
				if(maxVideoIndex < exportNumber){
					maxVideoIndex =exportNumber;
				}
			}else{
				// With an underscore the number stops one character before it; an underscore at
				// index 9 yields characters 6 and 7.
				int exportNumber = Integer.valueOf(path.substring(6, underscoreIndex - 1)).intValue();
				if(maxVideoIndex < exportNumber){
					maxVideoIndex =exportNumber;
				}
			}
			count++;
		}
	  return maxVideoIndex;
  }
  
  public static String getModel()
  {
    return Build.MODEL;
  }

  /**
   * The first call asks TelephonyManager for the device id and keeps it in the static field; later
   * calls return that value and ignore context. A null answer is not kept, so it is requested
   * again next time.
   */
  public static String getImei(Context context)
  {
    if (imei == null)
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      imei = telephonyManager.getDeviceId();
    }
    return imei;
  }

  /**
   * Turns a frequency text in kHz into a short label. The value is divided by 1000 to get MHz;
   * 1000 MHz or more is shown in GHz, anything lower as whole MHz. "N/A", and any text that does
   * not parse as a number, comes back unchanged.
   */
  private static String formatFrequency(String freq)
  {
    if (!freq.equalsIgnoreCase("N/A"))
    try
    {
      // Example: "1800000" gives 1800.0, which is at least 1000, so 1.8 goes through
      // NumberUtils.roundDouble with scale 1 and HALF_UP and the label is "1.8GHZ"; "800000" gives
      // 800.0 and becomes "800MHZ".
      double mhz = Double.valueOf(freq.trim()).doubleValue() / 1000.0D;
      if (mhz >= 1000.0D)
      {
        double ghz = NumberUtils.roundDouble(mhz / 1000.0D, 1, BigDecimal.ROUND_HALF_UP);
        freq = String.valueOf(ghz) + "GHZ";
      }
      else
      {
        int wholeMhz = (int)mhz;
        freq = String.valueOf(wholeMhz) + "MHZ";
      }
    }
    catch (NumberFormatException e)
    {
    	e.printStackTrace(); }
    return freq;
  }

  /**
   * Hides the view when offline and shows it when online. The toast appears only when offline and
   * showToast is true.
   */
  public static boolean updateNetworkView(Context context, boolean showToast, int messageResId, View uilView)
  {
    // Ends up true only when isNetworkAvailable reports a usable network; the view, if given, is
    // toggled either way.
    boolean successfull = false;
    if (!isNetworkAvailable(context)) {
      if (showToast)
      {
        ToastUtil.show(messageResId);
      }
      if (uilView != null)
        uilView.setVisibility(View.GONE);
    }
    else
    {
      if (uilView != null)
        uilView.setVisibility(View.VISIBLE);
      successfull = true;
    }
    return successfull;
  }

  public static String getSdkVersion()
  {
    return Build.VERSION.SDK;
  }

  /**
   * Read once from Settings.System under the "android_id" key and cached; a null answer is fetched
   * again on the next call.
   */
  public static String getAndroidId(Context context)
  {
    if (androidId == null)
      androidId = Settings.System.getString(context.getContentResolver(), "android_id");
    return androidId;
  }

  public static int getSdkInt()
  {
    return Build.VERSION.SDK_INT;
  }

  public static int getVersionCode(Context context)
  {
    // 0 doubles as the not-loaded marker, so after a lookup failure, or for a real version code of
    // 0, each call queries PackageManager again.
    if (cachedVersionCode == 0)
      try
      {
        cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      }
      catch (PackageManager.NameNotFoundException e)
      {
    	  e.printStackTrace();
      }
    return cachedVersionCode;
  }

  /**
   * Runs cat on cpu0's cpuinfo_max_freq in a child process and gathers its output in 24-byte
   * reads. An IOException makes the text "N/A", which formatFrequency leaves as is; otherwise the
   * trimmed text is formatted, so "1800000" becomes "1.8GHZ".
   */
  public static String getCpuMaxFreq()
  {
    String freq = "";
    try
    {
      String[] command = new String[2];
      command[0] = "/system/bin/cat";
      command[1] = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
      ProcessBuilder processBuilder = new ProcessBuilder(command);
      Process process = processBuilder.start();
      InputStream inputStream = process.getInputStream();
      byte[] buffer = new byte[24];
      String output = "";
      while (inputStream.read(buffer) != -1)
      {
        String chunk = new String(buffer);
        output = output + chunk;
      }
      inputStream.close();
      freq = output;
    }
    catch (IOException e)
    {
      freq = "N/A";
      e.printStackTrace();
     }
    freq = formatFrequency(freq.trim());
    return freq;
  }

  public static String getVersionName(Context context)
  {
    // Same caching rule as the version code, with null as the not-loaded marker.
    if (cachedVersionName == null)
      try
      {
        cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      }
      catch (PackageManager.NameNotFoundException e)
      {
    	  e.printStackTrace();
      }
    return cachedVersionName;
  }

  /**
   * Works like getCpuMaxFreq but reads cpuinfo_min_freq.
   */
  public static String getCpuMinFreq()
  {
    String freq = "";
    try
    {
      String[] command = new String[2];
      command[0] = "/system/bin/cat";
      command[1] = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
      ProcessBuilder processBuilder = new ProcessBuilder(command);
      Process process = processBuilder.start();
      InputStream inputStream = process.getInputStream();
      byte[] buffer = new byte[24];
      String output = "";
      while (inputStream.read(buffer) != -1)
      {
        String chunk = new String(buffer);
        output = output + chunk;
      }
      inputStream.close();
      freq = output;
    }
    catch (IOException e)
    {
      freq = "N/A";
      e.printStackTrace();
      
    }
    freq = formatFrequency(freq.trim());
    return freq;
  }

  /**
   * Reports the memory ActivityManager currently lists as available, as a size string from
   * Formatter.formatFileSize.
   */
  public static String getAvailableMemory(Context context)
  {
    ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memoryInfo);
    return Formatter.formatFileSize(context, memoryInfo.availMem);
  }

  /**
   * Reads only the first line of cpu0's scaling_cur_freq. "N/A" is kept when the file cannot be
   * opened or read, and formatFrequency returns it unchanged.
   */
  public static String getCpuCurFreq()
  {
    String freq = "N/A";
    try
    {
      FileReader fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
      BufferedReader bufferedReader = new BufferedReader(fileReader);
      String line = bufferedReader.readLine();
      freq = line.trim();
    }
    catch (FileNotFoundException e)
    {
    	e.printStackTrace();
    }
    catch (IOException e)
    {
    	e.printStackTrace();
    }
    freq = formatFrequency(freq.trim());
    return freq;
  }

  public static String getTotalMemory(Context context)
  {
    // Returned as is when any step fails, such as a missing file or an unparsable number.
    String result = "getTotalMemory error~";
    long totalBytes;
    try
    {
      FileReader fileReader = new FileReader("/proc/meminfo");
      BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
      String firstLine = bufferedReader.readLine();
      // The first line of /proc/meminfo holds the total: for "MemTotal: 2048000 kB", tokens[1] is
      // "2048000", and times 1024 that gives 2097152000 bytes.
      String[] tokens = firstLine.split("\\s+");
      int tokenCount = tokens.length;
      
      for (int counts = 0; counts < tokenCount; counts++)
            Logger.debug(firstLine, tokens[counts] + "\t");
       
        // value in /proc/meminfo is in kB
        totalBytes = Long.valueOf(tokens[1]).longValue() * 1024;
        bufferedReader.close();
    }
    
    catch (Exception e)
    {
    	return result;
    }
    result = Formatter.formatFileSize(context, totalBytes);
    	return result;
  }

  public static String getCpuAbi()
  {
    String str = Build.CPU_ABI;
    Logger.debug("DeviceUtil", "Build.CPU_ABI:" + str);
    return str;
  }

  /**
   * Must run before screenLongSide or screenShortSide is read. The larger dimension becomes the
   * long side whatever the orientation, so 1080x1920 and 1920x1080 both give 1920 and 1080.
   */
  public static void cacheScreenSize(Context context)
  {
    Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
    int width = display.getWidth();
    int height = display.getHeight();
    
    if (width < height)
    {
      screenLongSide = height;
      screenShortSide = width;
    }
    else
    {
      screenLongSide = width;
      screenShortSide = height;
    }
    
  }

  /**
   * Prefers slot 0 of parseCpuInfo (the Processor line's value), then Build.CPU_ABI, and falls
   * back to "ARMv7" only when both are null.
   */
  public static String getCpuName()
  {
    String result = null;
    String cpuName = null;
    Object[] cpuInfo = parseCpuInfo();
    if ((cpuInfo != null) && (cpuInfo[0] != null))
      cpuName = cpuInfo[0].toString();
    else
      cpuName = getCpuAbi();
    if (cpuName == null)
      result = "ARMv7";
    else 
      result = cpuName;
    Logger.debug("DeviceUtil", "DeviceUtil.getCpuName cpuName:" + result);
    return result;
  }

  /**
   * Returns true at the first network from getAllNetworkInfo whose type name is "WIFI" and which
   * is connected; a null context, manager or array gives false.
   */
  public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService("connectivity");
			if (connManager != null) {
				NetworkInfo[] allNetworks = connManager.getAllNetworkInfo();
				if (allNetworks != null) {
					for (int i = 0; i < allNetworks.length; i++) {
						if ((allNetworks[i].getTypeName().equals("WIFI"))
								&& (allNetworks[i].isConnected())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
  
  /**
   * Returns what follows the first colon and its whitespace on the first line of /proc/cpuinfo, so
   * "key: value" gives "value". Any failure, including a line with no such separator, is caught
   * and gives null.
   */
  public static String getCpuHardware()
  {
	String cpuHardware = null;
    try
    {
      FileReader fr = new FileReader("/proc/cpuinfo");
      BufferedReader br = new BufferedReader(fr);
      String text = br.readLine();
      String[] array = text.split(":\\s+", 2);
      for (int count=0; count < array.length; count++)
      {
        Logger.debug("DeviceUtil", "DeviceUtil getCpuName[" + count + "]=" + array[count]);
      }    
     cpuHardware = array[1];
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return cpuHardware;
  }

  /**
   * False for a null context or when there is no active network; otherwise the active network's
   * isAvailable flag decides.
   */
  public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		if (activeNetworkInfo != null) {
			return activeNetworkInfo.isAvailable();
		}
		return false;
	}

  public static String getCpuArchitecture() {
    String cpuArchiName = null;
    boolean abiUsable = false;
    
    String abi = getCpuAbi();
    // An ABI containing ARM or X86 is returned as is, and /proc/cpuinfo is consulted only
    // otherwise.
    if ((abi != null)
      && ((abi.toUpperCase().contains("ARM")) || (abi.toUpperCase().contains("X86"))))
    abiUsable = true;

    if (abiUsable ){
    	cpuArchiName = abi;
    } else {
        String archName = abi;
        try
        {
          // Slot 1 of parseCpuInfo replaces the ABI when it is set: "ARM" after a Processor line,
          // or "INTEL" after an Intel model name.
          Object[] cpuInfo = parseCpuInfo();
          if ((cpuInfo != null) && (cpuInfo[1] != null))
            archName = cpuInfo[1].toString();
         
          // A name still lacking ARM, such as "INTEL" or the ABI itself, is replaced by the
          // cpuinfo hardware text only when that text starts with "ARM".
          if ((archName == null) || (!archName.toUpperCase().contains("ARM")))
          {
            String hardware = getCpuHardware();
            if ((hardware != null) && (hardware.startsWith("ARM")))
            {
              archName = hardware;
            }

          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // Null here only when the ABI was null and neither cpuinfo source supplied a name.
        if (archName == null)
        {	
          archName = "ARM";	
        }   
        cpuArchiName = archName;
    }
      
    
    Logger.debug("DeviceUtil", "DeviceUtil.getCpuArchi cpuArchiName:" + cpuArchiName);
    return cpuArchiName;
  }

  /**
   * Builds three newline-ended lines for operator name, network type and phone type, such as
   * "opName:X\nnetWork type:wifi\nphone type:GSM\n". A null context returns an empty string.
   */
  public static String getNetworkInfoText(Context context)
  {
    if (context == null)
      return "";
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
    String netInfo = "";
    String operatorLine = "opName:" + telephonyManager.getNetworkOperatorName() + "\n";
    String result = netInfo + operatorLine;
    String netType = "unknow";
    // A connected Wi-Fi network wins over the mobile type; mobile types not listed below keep the
    // "unknow" label.
    if (isWifiConnected(context)) {
      netType = "wifi";
    } else {
      switch (telephonyManager.getNetworkType()) {
        case  TelephonyManager.NETWORK_TYPE_1xRTT:
          netType = "1xRTT";
          break;
        case  TelephonyManager.NETWORK_TYPE_CDMA:
          netType = "CDMA";
          break;
        case  TelephonyManager.NETWORK_TYPE_EDGE:
          netType = "EDGE";
          break;
        case  TelephonyManager.NETWORK_TYPE_EVDO_0:
          netType = "EVDO0";
          break;
        case  TelephonyManager.NETWORK_TYPE_EVDO_A:
          netType = "EVDOA";
          break;
        case  TelephonyManager.NETWORK_TYPE_GPRS:
          netType = "GPRS";
          break;
        case  TelephonyManager.NETWORK_TYPE_HSDPA:
          netType = "HSDPA";
          break;
        case  TelephonyManager.NETWORK_TYPE_HSPA:
          netType = "HSPA";
          break; 
        case  TelephonyManager.NETWORK_TYPE_HSUPA:
          netType = "HSUPA";
          break;
        case  TelephonyManager.NETWORK_TYPE_IDEN:
          netType = "IDEN";
          break;
        case  TelephonyManager.NETWORK_TYPE_UNKNOWN:
          netType = "unknow";
          break;      
         case  TelephonyManager.NETWORK_TYPE_UMTS:
           netType = "UMTS";
           break;
      }
    }
    result = result + "netWork type:" + netType + "\n";
    int phoneType = telephonyManager.getPhoneType();
    String info = "unknow";
    // Only CDMA and GSM get their own label; every other phone type reports "unknow".
    switch (phoneType) {
    case  TelephonyManager.PHONE_TYPE_CDMA:
      info = "CDMA";
      break;
      
    case  TelephonyManager.PHONE_TYPE_GSM:
      info = "GSM";
      break; 
    case  TelephonyManager.PHONE_TYPE_NONE:
      info = "unknow";
      break;
    }
    result = result + "phone type:" + info + "\n";
    return result;
  }

  /**
   * Joins language and country with a dash, such as "en-US"; a locale with no country gives "en-".
   */
  public static String getLocaleName(Context context)
  {
    Locale localeInfo = context.getResources().getConfiguration().locale;
    return localeInfo.getLanguage() + "-" + localeInfo.getCountry();
  }

/**
 * Parses /proc/cpuinfo once and returns the same cached array on later calls. The array is stored
 * before the file is read, so after a failed read the partly filled array is kept and the file is
 * not read again. Lines are handled in file order, and later lines overwrite earlier slots.
 */
public static Object[] parseCpuInfo()
  {
    if (cpuInfoCache == null)
    {
      cpuInfoCache = new Object[5];
      try
      {
        FileInputStream fileInputStream = new FileInputStream("/proc/cpuinfo");
        InputStreamReader streamReader = new InputStreamReader(fileInputStream);
        BufferedReader bufferedReader = new BufferedReader(streamReader);
        try
        {
          // Slot 4 starts at 0 so the Integer cast in the core-count branch never meets null.
          cpuInfoCache[4] = Integer.valueOf(0);
          while (true)
          {
            String readLine = bufferedReader.readLine();
           
            Logger.debug("getCpuArchitecture", readLine);
            if (readLine == null)
            	break;
            String[] paramsList = readLine.split(":");
            // Lines without exactly one colon are skipped, including lines whose value itself
            // contains a colon.
            if (paramsList.length != 2)
            	continue;
            String key = paramsList[0].trim();
            String value = paramsList[1].trim();
            // The match is case-sensitive: "Processor" carries the model text, while lowercase
            // "processor" lines are core indexes handled below.
            if (key.compareTo("Processor")==0)
            {
              try
              {
                String digits = "";
                // For a value like "ARMv7 Processor rev 1", the digits right after "ARMv" give 7;
                // an empty digit string makes parseInt throw and slot 2 becomes 0.
                int start = 4 + value.indexOf("ARMv");
                int end = value.length();
                // collect the digits that follow "ARMv"
                for (int i = start; i < end; i++)
                {
                  char c = value.charAt(i);
                  String digit = String.valueOf(c);
                  if (!digit.matches("\\d"))
                    break;
                  digits = digits + digit;
                }
                int version = Integer.parseInt(digits);
                cpuInfoCache[2] = Integer.valueOf(version);
              }
              catch (Exception e)
              {
                cpuInfoCache[2] = Integer.valueOf(0);
                e.printStackTrace();
              }
              cpuInfoCache[0] = value;
              cpuInfoCache[1] = "ARM";
            }
            else if (key.compareToIgnoreCase("Features")==0){
            	if (value.contains("neon"))
                cpuInfoCache[3] = "neon";
            }
            else if (key.compareToIgnoreCase("model name")==0){
                if (value.contains("Intel"))
                {
                  cpuInfoCache[1] = "INTEL";
                  cpuInfoCache[3] = "atom";
                }
            } else if (key.compareTo("processor")==0){
                try
                {
                  int coreCount = Integer.parseInt(value) + 1;
                   if (coreCount > (((Integer) cpuInfoCache[4]).intValue()))
                    cpuInfoCache[4] = coreCount;
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
            }  
          }
        }
        finally
        {
          bufferedReader.close();
          streamReader.close();
          fileInputStream.close();
        }
      }
      catch (Exception e)
      {
    	  e.printStackTrace();
      }
      
      
      for (int count=0; count < cpuInfoCache.length; count++)
      	Logger.debug("DeviceUtil", "DeviceUtil getCpuArchitecture[" + count + "]=" + cpuInfoCache[count]);

      
    }
    // Callers receive the cached array itself, so changes they make to it are seen by every later
    // caller.
    return cpuInfoCache;
  }

  /**
   * Counts the entries of /sys/devices/system/cpu that CpuCoreFileFilter accepts; a null listing
   * gives 0 and an exception leaves the default of 1.
   */
  public static int getCpuCoreCount()
  {
    int coreCount = 1;
    try
    {
      File[] files = new File("/sys/devices/system/cpu/").listFiles(new CpuCoreFileFilter());
      coreCount = files != null ? files.length : 0;
    }
    catch (Exception localException)
    {
    }
    return coreCount;
  }

  
  /**
   * Advances the stored export counter by one and writes it with commit. With no counter yet, it
   * is seeded from local video names: a largest index of 4 stores 5, and no numbered video stores
   * 1. An existing 5 becomes 6, and a null context does nothing.
   */
  public static void updateExportCount(Context context) {
		if(context != null){	
			// The preferences are private to this app.
			SharedPreferences videoPreferences = context.getSharedPreferences("export", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = videoPreferences.edit();
			
			int maxVideoIndex = 0;
			if(!videoPreferences.contains("export_LocalVideo_count")){
				scanLocalVideos(context);
				maxVideoIndex = maxVideoIndex(localVideoFiles);
			}
			if(!videoPreferences.contains("export_LocalVideo_count") && maxVideoIndex == 0){
				editor.putInt("export_LocalVideo_count", 1);
			}else if(!videoPreferences.contains("export_LocalVideo_count") && maxVideoIndex != 0){
				editor.putInt("export_LocalVideo_count", ++maxVideoIndex);
			}else if(videoPreferences.contains("export_LocalVideo_count")){
				int tmpSize = videoPreferences.getInt("export_LocalVideo_count", -1);
				editor.putInt("export_LocalVideo_count", ++tmpSize);	
			}
			editor.commit();
		}
	}
  
  /**
   * Static list of video file names that updateExportCount hands to maxVideoIndex after
   * scanLocalVideos runs.
   */
  static List<String> localVideoFiles = new ArrayList<String>();
  /**
   * Returns the stored counter, or 1 when none is stored yet, the same value a first update stores
   * when no numbered video exists.
   */
  public static int getExportCount(Context context) {
		SharedPreferences videoPreferences = context.getSharedPreferences(
				"export", Context.MODE_PRIVATE);
		if (videoPreferences.contains("export_LocalVideo_count")) {
			return videoPreferences.getInt("export_LocalVideo_count",
					-1);

		}
		return 1;
	}
  
  public static String getProduct() {
		return Build.PRODUCT;
	}
  
  /**
   * Returns the first digit of the architecture value, forced to 6 when no "neon" appeared in the
   * lines before it. The result is also 6 when it is not found or on error, and it is cached after
   * the first call.
   */
  public static int getCpuArchNumber(){	 
		if (cpuArchNumber != -1) 
		{
			return cpuArchNumber;
		}
		// Reads /proc/cpuinfo on its own and does not use the parseCpuInfo cache.
		try {
			InputStream fis = new FileInputStream("/proc/cpuinfo");
			InputStreamReader is = new InputStreamReader(fis);
			BufferedReader bfrd = new BufferedReader(is);
			String line;
			boolean hasNeon = false;
			try {
				do {
					line = bfrd.readLine();
					String[] entries = line.split(":");

					// indexOf must be above 0, so "neon" counts only when it does not begin the
					// line; any line before the architecture line can set the flag, not just
					// Features.
					if (line.indexOf("neon") > 0)
						hasNeon = true;

					if (entries.length == 2) {
						String paramName = entries[0].trim();
						String paramValue = entries[1].trim();

						if (paramName.compareToIgnoreCase("CPU architecture") == 0) {
							// Only the first character is parsed: "7" gives 7, while a value like
							// "AArch64" makes parseInt throw and the catch sets 6.
							cpuArchNumber = Integer.parseInt(paramValue
									.substring(0, 1));
							if (!hasNeon)
								cpuArchNumber = 6;
							break;
						}
					}

				} while (line != null);
			} finally {
				bfrd.close();
				is.close();
				fis.close();
				if (cpuArchNumber == -1)
					cpuArchNumber = 6;
			}
		} catch (Exception e) {
			cpuArchNumber = 6;
		}

		return cpuArchNumber;

	}

	/**
	 * Lists the directory from MediaPaths.getVideoDirByType(3) through LocaleFileFilter, drops the
	 * returned File array, and returns the static localVideoFiles list.
	 */
	private static List<String> scanLocalVideos(Context context) {
		File dir = new File(
				MediaPaths
						.getVideoDirByType(3));
		
		dir.listFiles(new LocaleFileFilter(context));
		
		return localVideoFiles;
	}
	
}
