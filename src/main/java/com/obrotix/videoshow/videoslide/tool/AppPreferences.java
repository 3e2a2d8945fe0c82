/*
 * Stores and reads app settings as strings in the private SharedPreferences file "VideoEditor".
 * Typed wrappers turn ints and booleans into decimal or "true"/"false" text when saving and parse
 * that text back when reading. Every reader goes through getValue, which returns the empty string
 * for a missing key, so each typed reader picks its own default for that case. updateGuideFlag and
 * checkLanguageChanged each compare a current value with a stored one and store the current value
 * when they differ. A properties resource is also loaded once when the class initializes.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import java.io.InputStream;
import java.util.Properties;

public class AppPreferences{
	private static Properties properties = new Properties();
	static {

		// Any failure while loading is printed and swallowed, so class initialization still
		// completes.
		try {
			InputStream inputStream = AppPreferences.class
					.getResourceAsStream("/videoeditor.properties");
			properties.load(inputStream);
			inputStream.close();
		} catch (Exception e) {
			   e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the stored code equals the installed versionCode. Otherwise it stores
	 * the current code and returns false, so after an install or upgrade the first call gives
	 * false and later calls give true (stored "" against 12 saves "12" and returns false; the next
	 * call returns true). Any exception leaves the result false.
	 */
	public static boolean updateGuideFlag(Context context) {

		boolean flag = false;

		try {

			int versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;

			String oldCode = getValue(context, "show_guide_flag");

			if ((versionCode + "").equals(oldCode)) {
				flag = true;
			} else {
				saveValue(context, "show_guide_flag", versionCode + "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	 

	 

	public static boolean saveSortType(Context context, int sortType) {
		return saveValue(context, "sort_type", sortType + "");
	}

	

	 

	

 

	public static boolean savePushMessageFlag(Context context, String time) {
		return saveValue(context, "set_push_message_flag", time);
	}

	/**
	 * Writes with commit(), which blocks until the value is stored. The flag becomes true once the
	 * write runs without an exception.
	 */
	public static boolean saveValue(Context context, String key,
			String value) {
		boolean flag = false;
		try {

			SharedPreferences sp = context.getSharedPreferences(
					"VideoEditor", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	

 
	public static boolean saveEntryMaterialFlag(Context context, boolean entered) {
		return saveValue(context, "entry_material_flag", entered+"");
	}

 

	/**
	 * This check has the opposite sense to updateGuideFlag: true means the locale name differs
	 * from the stored one, and the new name is then stored. A second call with the same locale
	 * therefore gives false. If anything throws, the default of true stands.
	 */
	public static boolean checkLanguageChanged(Context context) {

		boolean flag = true;

		try {

			String newCode = DeviceInfo.getLocaleName(context);

			String oldCode = getValue(context, "show_lang_flag");

			if (newCode.equals(oldCode)) {
				flag = false;
			} else {
				saveValue(context, "show_lang_flag", newCode);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return flag;
	}

 

	public static boolean saveTimeClipPosition(Context context, int position) {
		return saveValue(context,"time_clip_position", position+"");
	}

	

	public static boolean setAppRunningFlag(Context context, String time) {
		return saveValue(context, "set_app_runing_flag", time);
	}

	public static boolean saveSquareModeFlag(Context context, boolean isOn) {
		return saveValue(context, "square_mode_flag", isOn+"");
	}
	
 	

 

	public static String getLanguageFlag(Context context) {
		String flag = null;
		try {
			flag = getValue(context, "show_lang_flag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

 

	public static String getValue(Context context, String key) {
		String flag = "";
		try {

			SharedPreferences sp = context.getSharedPreferences(
					"VideoEditor", Context.MODE_PRIVATE);
			// A key that was never saved returns "", and an exception also leaves "", so callers
			// must treat "" as "unset".
			flag = sp.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

 

	public static boolean savePhotoOption(Context context, int option) {
		return saveValue(context,"set_photo_option", option+"");
	}

	public static boolean saveNewThemeTipFlag(Context context, boolean show) {
		return saveValue(context,"set_new_theme_tip_flag", show+"");
	}

 

	public static boolean isEntryMaterialFlag(Context context) {
		boolean flag = false;

		try {
			// parseBoolean is true only for "true" in any case, so an unset key ("") reads as
			// false.
			if (!Boolean.parseBoolean(getValue(context,  "entry_material_flag")))
				return false;
			else
				flag = true;

		} catch (Exception e) {

			e.printStackTrace();
		}
		return flag;
	}

	public static boolean saveQualityOption(Context context, int option) {
		return saveValue(context,"set_quality_option", option+"");
	}  
 
	/**
	 * True when nothing has been stored under square_mode_flag; any stored text, even "false",
	 * makes it false.
	 */
	public static boolean isSquareModeUnset(Context context) {
		boolean flag = true;
		String modeFlag = getValue(context, "square_mode_flag");
		try {
			if(modeFlag!=null && !modeFlag.equals(""))
				flag = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Defaults to true when unset. A stored value is parsed, so "false" or any text other than
	 * "true" gives false.
	 */
	public static boolean isSquareModeOn(Context context) {
		boolean flag = true;
		String modeFlag = getValue(context, "square_mode_flag");
		try {
			if(modeFlag!=null && !modeFlag.equals(""))
				flag = Boolean.parseBoolean(modeFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	

	/**
	 * Defaults to true when nothing is stored, so the tip is shown.
	 */
	public static boolean isNewThemeTipShown(Context context) {
		boolean flag = true;

		try {
			String showFlag = getValue(context, "set_new_theme_tip_flag");

			if(showFlag == null || showFlag.equals("")) {

			} else{
				// Any stored text other than "true" in any case reads as false.
				flag = Boolean
						.parseBoolean(showFlag);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return flag;
	}

	

	public static String getPushMessageFlag(Context context) {
		String flag = "";

		try {
			flag = getValue(context, "set_push_message_flag");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return flag;
	}

	public static String getAppRunningFlag(Context context) {
		String flag = "false";

		try {
			flag = getValue(context, "set_app_runing_flag");
			// getValue already supplies "" for a missing key, so the "false" default applies only
			// when null comes back; an unset key returns "".
			if(flag==null)
				flag = "false";
		} catch (Exception e) {

			e.printStackTrace();
		}

		return flag;
	}

	

	
	public static int  getTimeClipPosition(Context context) {
		int position = 0;
		
		try {
			// An unset key gives "", whose parse throws NumberFormatException and leaves position
			// at 0.
			position = Integer.parseInt(getValue(context, "time_clip_position"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return position;
	}
 
	 
	public static int getSortType(Context context) {
		int sortType = 0;
		try {
			String type = getValue(context, "sort_type");
			// The empty check skips parsing, so an unset key returns 0 without an exception. A
			// non-numeric value is caught below and also gives 0.
			if(type!=null && !type.equals(""))
				sortType =  Integer.parseInt(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sortType;
	}

	public static int getPhotoOption(Context context) {
		int option = 0;
		try {
			// An unset key parses "" and falls to the catch, giving 0.
			option = Integer.parseInt(getValue(context, "set_photo_option"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return option;
	}

	 

	public static int getQualityOption(Context context) {
		 
		int option = 0;
		try {
			// An unset key parses "" and falls to the catch, giving 0.
			option = Integer.parseInt(getValue(context, "set_quality_option"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return option;
	}
}
