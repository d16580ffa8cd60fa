/*
 * Keeps question-bank state in the "db_bank" preferences file and merges it with the metadata
 * bundled in the bankVersion.json asset. getBankVersion parses that asset again on every call. The
 * database version is stored as "date_code", and question counts stored under a prefixed key
 * override the asset totals whenever they are nonzero. getBankCount ties these together: it reads
 * the learner's vehicle type, subject and province, and returns the bank total plus the
 * province-specific count (or the mf total for subject 12).
 */
package com.jk.module.db.storage;

import android.text.TextUtils;

import com.jk.module.db.model.BeanBankVersion;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.storage.BasePreferences;

import java.util.Map;

public class BankPreferences extends BasePreferences {

	/**
	 * 当前数据库版本
	 */
	private static final String DATABASE_VERSION = "database_version";
	/**
	 * 题目数量前缀
	 */
	private static final String DATABASE_COUNT = "database_count_";

	/**
	 * 精华应用版本
	 */
	private static final String ESSENCE_APP_VERSION = "essence_app_version";

	/**
	 * The single instance behind every static method here.
	 */
	private static final BankPreferences sPref = new BankPreferences();

	private BankPreferences() {
		super();
	}

	@Override
	protected String getFileName() {
		return "db_bank";
	}

	public static void clear() {
		// Removes every key in this file, including the version and stored counts; commit writes
		// synchronously.
		sPref.getEditor().clear().commit();
	}

	public static BeanBankVersion getBankVersion() {
		// Nothing is cached, so methods such as getQuestionDefaultCount and
		// getBankCountByCityAndCarType parse the asset again each time.
		return Common.getJsonFromAssets("bankVersion.json", BeanBankVersion.class);
	}

	private static void setDatabaseVersion(String date, int code) {
		// Stored as date + "_" + code; getDatabaseVersionDate later takes the first eight
		// characters, so it expects an eight-character date.
		sPref.setStringValue(DATABASE_VERSION, date + "_" + code);
	}

	public static void setDatabaseVersion() {
		BeanBankVersion version = getBankVersion();
		setDatabaseVersion(version.getDate(), version.getCode());
	}

	/**
	 * 数据库版本
	 *
	 * @return
	 */
	public static String getDatabaseVersion() {
		String version = sPref.getStringValue(DATABASE_VERSION, "");
		// When nothing is stored yet, the asset version is written first, so later calls read the
		// stored value instead of parsing again.
		if (TextUtils.isEmpty(version)) {
			BeanBankVersion bankVersion = getBankVersion();
			setDatabaseVersion(bankVersion.getDate(), bankVersion.getCode());
			version = bankVersion.getDate() + "_" + bankVersion.getCode();
		}
		return version;
	}

	/**
	 * 数据库版本日期
	 *
	 * @return
	 */
	public static String getDatabaseVersionDate() {
		String version = getDatabaseVersion();
		// Gives "" when the version is shorter than eight characters.
		if (!TextUtils.isEmpty(version) && version.length() >= 8) {
			return version.substring(0, 8);
		}
		return "";
	}

	/**
	 * 设置精华应用版本
	 */
	public static void setEssenceAppVersion() {
		// Records the running app's version code; getEssenceAppVersion returns 0 until this has
		// been called.
		sPref.setIntValue(ESSENCE_APP_VERSION, Common.thisVersionCode());
	}

	/**
	 * 获取精华应用版本
	 *
	 * @return
	 */
	public static int getEssenceAppVersion() {
		return sPref.getIntValue(ESSENCE_APP_VERSION, 0);
	}

	/**
	 * 题库题目总数
	 *
	 * @param countMap
	 */
	public static void setQuestionCount(Map<String, Integer> countMap) {
		// Each key gets the count prefix; for example, entry "km1Car" is stored under
		// "database_count_km1Car".
		for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
			sPref.setIntValue(DATABASE_COUNT + entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 题目数量
	 *
	 * @param name km1Car km4Car mfCar 等
	 *
	 * @return
	 */
	public static int getQuestionCount(String name) {
		int count = sPref.getIntValue(DATABASE_COUNT + name, 0);
		// A stored zero counts the same as a missing key, so a stored count can never force the
		// total to 0; the asset total is used instead.
		if (count == 0) {
			count = getQuestionDefaultCount(name);
		}
		return count;
	}

	public static int getQuestionDefaultCount(String name) {
		if (TextUtils.equals(name, "km1Car")) {
			return getBankVersion().getBankCount().getKm1Car();
		} else if (TextUtils.equals(name, "km1Bus")) {
			return getBankVersion().getBankCount().getKm1Bus();
		} else if (TextUtils.equals(name, "km1Truck")) {
			return getBankVersion().getBankCount().getKm1Truck();
		} else if (TextUtils.equals(name, "km1Moto")) {
			return getBankVersion().getBankCount().getKm1Moto();
		} else if (TextUtils.equals(name, "km4Car")) {
			return getBankVersion().getBankCount().getKm4Car();
		} else if (TextUtils.equals(name, "km4Bus")) {
			return getBankVersion().getBankCount().getKm4Bus();
		} else if (TextUtils.equals(name, "km4Truck")) {
			return getBankVersion().getBankCount().getKm4Truck();
		} else if (TextUtils.equals(name, "km4Moto")) {
			return getBankVersion().getBankCount().getKm4Moto();
		} else if (TextUtils.equals(name, "mfCar")) {
			return getBankVersion().getBankCount().getMfCar();
		} else if (TextUtils.equals(name, "mfBus")) {
			return getBankVersion().getBankCount().getMfBus();
		} else if (TextUtils.equals(name, "mfTruck")) {
			return getBankVersion().getBankCount().getMfTruck();
		} else if (TextUtils.equals(name, "mfMoto")) {
			return getBankVersion().getBankCount().getMfMoto();
		}
		// Any name outside the twelve grid names gives 0.
		return 0;
	}

	/**
	 * 返回当前车型题目数量
	 *
	 * @return <p> result[0] 科一题库数量 </p>
	 * <p> result[1] 科一本省题数量  </p>
	 * <p> result[2] 科四题库数量  </p>
	 * <p> result[3] 科四本省题数量 </p>
	 */
	public static int[] getBankCountByCityAndCarType(EnumCarType mEnumCarType, String city) {
		int[] result = new int[4];
		// Province counts always come from the asset, never from stored counts. The value passed
		// in is compared with each row's province field, not its city.
		result[1] = getBankVersion().getBankCountByCityAndKm(1, city);
		result[3] = getBankVersion().getBankCountByCityAndKm(4, city);
		if (mEnumCarType == EnumCarType.bus) {
			result[0] = getQuestionCount("km1Bus");
			result[2] = getQuestionCount("km4Bus");
		} else if (mEnumCarType == EnumCarType.truck) {
			result[0] = getQuestionCount("km1Truck");
			result[2] = getQuestionCount("km4Truck");
		} else if (mEnumCarType == EnumCarType.motor) {
			result[0] = getQuestionCount("km1Moto");
			result[2] = getQuestionCount("km4Moto");
		} else {
			result[0] = getQuestionCount("km1Car");
			result[2] = getQuestionCount("km4Car");
		}
		return result;
	}


	/**
	 * 按车型获取 mf 题目数量
	 *
	 * @param type 车型
	 *
	 * @return
	 */
	public static int getBankCountMF(EnumCarType type) {
		// mf totals come straight from the asset, bypassing any stored override that
		// getQuestionCount would apply.
		if (type == EnumCarType.bus) {
			return getQuestionDefaultCount("mfBus");
		} else if (type == EnumCarType.truck) {
			return getQuestionDefaultCount("mfTruck");
		} else if (type == EnumCarType.motor) {
			return getQuestionDefaultCount("mfMoto");
		}
		return getQuestionDefaultCount("mfCar");
	}

	public static int getBankCount() {
		return getBankCount(BaseLearnPreferences.getLearnKMType());
	}

	/**
	 * 当前车型对应科目的题目数量
	 *
	 * @param km 1、4、12
	 */
	public static int getBankCount(int km) {
		int count;
		EnumCarType carType = BaseLearnPreferences.getLearnCarTypeEnum();
		// Subject 12 uses the mf total; subject 4 adds the km4 total and the province count; any
		// other value uses the km1 pair. For example, car with subject 4, no stored count, an
		// asset km4Car of 1000 and a province count of 50 gives 1050.
		if (km == 12) {
			count = getBankCountMF(carType);
		} else {
			int[] beans = BankPreferences.getBankCountByCityAndCarType(carType,
																	   BaseLearnPreferences
																			   .getProvinceChoose());
			if (km == 4) {
				count = beans[2] + beans[3];
			} else {
				count = beans[0] + beans[1];
			}
		}
		return count;
	}
}
