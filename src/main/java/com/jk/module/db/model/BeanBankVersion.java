/*
 * Holds the question-bank metadata that BankPreferences parses from the bankVersion.json asset,
 * and answers lookups for the learner's current vehicle type and subject. The lookup methods read
 * the current vehicle type and subject from BaseLearnPreferences. They then turn those into an
 * index into knowledgeCount or xinguiCount, or pick one of BeanChapter's twelve chapter-id lists.
 * The nested types hold the grouped data: city counts, chapter id/name/count rows, and a
 * subject-by-vehicle grid of chapter lists and question totals. Only getChapterIdAndName checks
 * its source for null; the other lookups assume the field they read was filled.
 */
package com.jk.module.db.model;

import android.text.TextUtils;

import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.welrotro.recyclerview.ItemType;

import java.util.HashMap;
import java.util.List;

public class BeanBankVersion {
	private String date;
	private int code;
	/**
	 * Subject-by-vehicle question totals; BankPreferences.getQuestionDefaultCount reads one field
	 * of it by name when no count has been stored.
	 */
	private BankCount bankCount;
	//市县区统计
	private List<CityCount> cityCount;
	private List<ChapterCount> chapterCount;
	/**
	 * Eight entries, two per vehicle type, indexed as described on
	 * getKnowledgeCountByKmAndCarType.
	 */
	private List<Integer> knowledgeCount;
	//新规题数量，下标：小车 0  客车 1  货车 2  摩托 3
	private List<Integer> xinguiCount;
	/**
	 * Chapter-id lists, one for each subject and vehicle pair, selected by getChapterIds.
	 */
	private BeanChapter chapterClassify;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public BankCount getBankCount() {
		return bankCount;
	}

	public void setBankCount(BankCount bankCount) {
		this.bankCount = bankCount;
	}

	public List<CityCount> getCityCount() {
		return cityCount;
	}

	public void setCityCount(List<CityCount> cityCount) {
		this.cityCount = cityCount;
	}

	public BeanChapter getChapterClassify() {
		return chapterClassify;
	}

	public void setChapterClassify(BeanChapter chapterClassify) {
		this.chapterClassify = chapterClassify;
	}

	public List<ChapterCount> getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(List<ChapterCount> chapterCount) {
		this.chapterCount = chapterCount;
	}

	public List<Integer> getKnowledgeCount() {
		return knowledgeCount;
	}

	public void setKnowledgeCount(List<Integer> knowledgeCount) {
		this.knowledgeCount = knowledgeCount;
	}

	public List<Integer> getXinguiCount() {
		return xinguiCount;
	}

	public void setXinguiCount(List<Integer> xinguiCount) {
		this.xinguiCount = xinguiCount;
	}

	/**
	 * 当前车型的新规题数量：上次从服务器取到的数量，没有时用题库自带的
	 */
	public int getXinguiCountByCarType() {
		// A stored positive count wins; zero or a negative value falls through to the bundled
		// list.
		int count = BaseLearnPreferences.getXinguiCountByCarType();
		if (count > 0) {
			return count;
		}
		// The raw int vehicle type is the list index, so it must lie within the list (0 to 3 per
		// the field comment). A value outside that range makes List.get throw, and a null list
		// throws before that.
		return xinguiCount.get(BaseLearnPreferences.getLearnCarType());
	}

	/**
	 * 按科目和省份获取题目数量
	 *
	 * @param kmType
	 * @param province
	 *
	 * @return
	 */
	public int getBankCountByCityAndKm(int kmType, String province) {
		// Linear scan where the first matching row wins; TextUtils.equals treats two nulls as
		// equal, and the city field plays no part in matching.
		for (CityCount bean : cityCount) {
			if (kmType == bean.getKmType() && TextUtils.equals(province, bean.getProvince())) {
				return bean.getCount();
			}
		}
		// No match gives 0, so a caller adding this to a total adds nothing.
		return 0;
	}

	public HashMap<Integer, String> getChapterIdAndName() {
		// Always returns a new map, which is empty when chapterCount is null or empty; a duplicate
		// id keeps the name of its last row.
		HashMap<Integer, String> map = new HashMap<>();
		if (chapterCount != null && chapterCount.size() > 0) {
			for (ChapterCount beanChapterCount : chapterCount) {
				map.put(beanChapterCount.getId(), beanChapterCount.getName());
			}
		}
		return map;
	}

	/**
	 * 知识点数量下标（科一/科四）：小车 0/1  客车 2/3  货车 4/5  摩托 6/7
	 *
	 * @return
	 */
	public int getKnowledgeCountByKmAndCarType() {
		EnumCarType carType = BaseLearnPreferences.getLearnCarTypeEnum();
		// Any subject other than 4, including 12, uses the first (科一) slot of the pair.
		boolean is4km = BaseLearnPreferences.getLearnKMType() == 4;
		// Each vehicle type owns two adjacent slots, the odd one for subject 4; for example, truck
		// with subject 4 reads index 5 and truck with subject 1 reads index 4.
		if (carType == EnumCarType.bus) {
			return knowledgeCount.get(is4km ? 3 : 2);
		} else if (carType == EnumCarType.truck) {
			return knowledgeCount.get(is4km ? 5 : 4);
		} else if (carType == EnumCarType.motor) {
			return knowledgeCount.get(is4km ? 7 : 6);
		} else {
			// Car and any vehicle type not matched above use slots 0 and 1.
			return knowledgeCount.get(is4km ? 1 : 0);
		}
	}

	/**
	 * 获取当前对应章节
	 *
	 * @return
	 */
	public List<Integer> getChapterIds() {
		// Uses the learner's current vehicle type and subject; the overload below does the
		// selection.
		return getChapterIds(BaseLearnPreferences.getLearnCarTypeEnum(),
							 BaseLearnPreferences.getLearnKMType());
	}

	/**
	 * Subject 12 picks the mf list, 4 the km4 list and any other value the km1 list; vehicle types
	 * other than bus, truck and motor use the car lists. For example, motor with subject 4 returns
	 * getKm4Moto(). The list held by chapterClassify is returned as is and may be null.
	 */
	public List<Integer> getChapterIds(EnumCarType carType, int km) {
		List<Integer> beans;
		if (carType == EnumCarType.bus) {
			if (km == 12) {
				beans = chapterClassify.getMfBus();
			} else if (km == 4) {
				beans = chapterClassify.getKm4Bus();
			} else {
				beans = chapterClassify.getKm1Bus();
			}
		} else if (carType == EnumCarType.truck) {
			if (km == 12) {
				beans = chapterClassify.getMfTruck();
			} else if (km == 4) {
				beans = chapterClassify.getKm4Truck();
			} else {
				beans = chapterClassify.getKm1Truck();
			}
		} else if (carType == EnumCarType.motor) {
			if (km == 12) {
				beans = chapterClassify.getMfMoto();
			} else if (km == 4) {
				beans = chapterClassify.getKm4Moto();
			} else {
				beans = chapterClassify.getKm1Moto();
			}
		} else {
			if (km == 12) {
				beans = chapterClassify.getMfCar();
			} else if (km == 4) {
				beans = chapterClassify.getKm4Car();
			} else {
				beans = chapterClassify.getKm1Car();
			}
		}
		return beans;
	}

	/**
	 * 市县区统计
	 */
	public static class CityCount {
		/**
		 * Matched against the subject number (1 or 4) passed to getBankCountByCityAndKm.
		 */
		private int kmType;
		private String province;
		private String city;
		private int count;

		public int getKmType() {
			return kmType;
		}

		public void setKmType(int kmType) {
			this.kmType = kmType;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

	/**
	 * A chapter row: id and name feed getChapterIdAndName, and ItemType lets the row be used as a
	 * recycler item.
	 */
	public static class ChapterCount implements ItemType {
		private int id;
		private String name;
		private int count;

		public ChapterCount() {
		}

		public ChapterCount(int id, String name, int count) {
			this.id = id;
			this.name = name;
			this.count = count;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public int itemType() {
			// Every chapter row reports the same view type, 0.
			return 0;
		}


	}

	/**
	 * Chapter-id lists on a grid of subject (km1, km4, mf) by vehicle (car, bus, truck, moto);
	 * getChapterIds picks exactly one of them.
	 */
	public static class BeanChapter {
		private List<Integer> km1Car;
		private List<Integer> km1Bus;
		private List<Integer> km1Truck;
		private List<Integer> km1Moto;
		private List<Integer> km4Car;
		private List<Integer> km4Bus;
		private List<Integer> km4Truck;
		private List<Integer> km4Moto;
		private List<Integer> mfCar;
		private List<Integer> mfBus;
		private List<Integer> mfTruck;
		private List<Integer> mfMoto;

		public List<Integer> getKm1Car() {
			return km1Car;
		}

		public void setKm1Car(List<Integer> km1Car) {
			this.km1Car = km1Car;
		}

		public List<Integer> getKm1Bus() {
			return km1Bus;
		}

		public void setKm1Bus(List<Integer> km1Bus) {
			this.km1Bus = km1Bus;
		}

		public List<Integer> getKm1Truck() {
			return km1Truck;
		}

		public void setKm1Truck(List<Integer> km1Truck) {
			this.km1Truck = km1Truck;
		}

		public List<Integer> getKm1Moto() {
			return km1Moto;
		}

		public void setKm1Moto(List<Integer> km1Moto) {
			this.km1Moto = km1Moto;
		}

		public List<Integer> getKm4Car() {
			return km4Car;
		}

		public void setKm4Car(List<Integer> km4Car) {
			this.km4Car = km4Car;
		}

		public List<Integer> getKm4Bus() {
			return km4Bus;
		}

		public void setKm4Bus(List<Integer> km4Bus) {
			this.km4Bus = km4Bus;
		}

		public List<Integer> getKm4Truck() {
			return km4Truck;
		}

		public void setKm4Truck(List<Integer> km4Truck) {
			this.km4Truck = km4Truck;
		}

		public List<Integer> getKm4Moto() {
			return km4Moto;
		}

		public void setKm4Moto(List<Integer> km4Moto) {
			this.km4Moto = km4Moto;
		}

		public List<Integer> getMfCar() {
			return mfCar;
		}

		public void setMfCar(List<Integer> mfCar) {
			this.mfCar = mfCar;
		}

		public List<Integer> getMfBus() {
			return mfBus;
		}

		public void setMfBus(List<Integer> mfBus) {
			this.mfBus = mfBus;
		}

		public List<Integer> getMfTruck() {
			return mfTruck;
		}

		public void setMfTruck(List<Integer> mfTruck) {
			this.mfTruck = mfTruck;
		}

		public List<Integer> getMfMoto() {
			return mfMoto;
		}

		public void setMfMoto(List<Integer> mfMoto) {
			this.mfMoto = mfMoto;
		}
	}

	/**
	 * Question totals on the same subject-by-vehicle grid as BeanChapter; a field missing from the
	 * JSON stays 0, which getQuestionDefaultCount then returns.
	 */
	public static class BankCount {
		private int km1Car;
		private int km1Bus;
		private int km1Truck;
		private int km1Moto;
		private int km4Car;
		private int km4Bus;
		private int km4Truck;
		private int km4Moto;
		private int mfCar;
		private int mfBus;
		private int mfTruck;
		private int mfMoto;

		public int getKm1Car() {
			return km1Car;
		}

		public void setKm1Car(int km1Car) {
			this.km1Car = km1Car;
		}

		public int getKm1Bus() {
			return km1Bus;
		}

		public void setKm1Bus(int km1Bus) {
			this.km1Bus = km1Bus;
		}

		public int getKm1Truck() {
			return km1Truck;
		}

		public void setKm1Truck(int km1Truck) {
			this.km1Truck = km1Truck;
		}

		public int getKm1Moto() {
			return km1Moto;
		}

		public void setKm1Moto(int km1Moto) {
			this.km1Moto = km1Moto;
		}

		public int getKm4Car() {
			return km4Car;
		}

		public void setKm4Car(int km4Car) {
			this.km4Car = km4Car;
		}

		public int getKm4Bus() {
			return km4Bus;
		}

		public void setKm4Bus(int km4Bus) {
			this.km4Bus = km4Bus;
		}

		public int getKm4Truck() {
			return km4Truck;
		}

		public void setKm4Truck(int km4Truck) {
			this.km4Truck = km4Truck;
		}

		public int getKm4Moto() {
			return km4Moto;
		}

		public void setKm4Moto(int km4Moto) {
			this.km4Moto = km4Moto;
		}

		public int getMfCar() {
			return mfCar;
		}

		public void setMfCar(int mfCar) {
			this.mfCar = mfCar;
		}

		public int getMfBus() {
			return mfBus;
		}

		public void setMfBus(int mfBus) {
			this.mfBus = mfBus;
		}

		public int getMfTruck() {
			return mfTruck;
		}

		public void setMfTruck(int mfTruck) {
			this.mfTruck = mfTruck;
		}

		public int getMfMoto() {
			return mfMoto;
		}

		public void setMfMoto(int mfMoto) {
			this.mfMoto = mfMoto;
		}
	}
}
