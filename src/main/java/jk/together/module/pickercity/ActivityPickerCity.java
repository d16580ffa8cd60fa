/*
 * City picker screen built on one long list. Three header rows come first (current location, hot
 * cities, all-cities header), followed by cities from a string array sorted by the first letter of
 * their pinyin. A background request fills the location row, and a letter bar with an overlay lets
 * the user jump by letter. The search box swaps the list for a filtered result list. Every pick,
 * whether from the location row, the hot grid, the full list or the results, ends in
 * chooseCityAndFinish, which saves the choice, shows a confirmation dialog and closes the screen
 * once it is dismissed. The offset of 3 used throughout depends on cityInit adding the headers
 * first.
 */
package jk.together.module.pickercity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.http.network.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import jk.together.App;
import jk.together.R;
import jk.together.module.pickercity.adapter.HotCityAdapter;
import jk.together.module.pickercity.adapter.ResultListAdapter;
import jk.together.module.pickercity.http.GetBaiduCityResponse;
import jk.together.module.pickercity.http.OssAction;
import jk.together.storage.LearnPreferences;

import org.greenrobot.eventbus.EventBus;

public class ActivityPickerCity extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Request code that routes the location lookup through request, doInBackground and onSuccess
	 * or onFailure of the base activity.
	 */
	private final int _GET_BAIDU_CITY = 18;
	private ListView allCityList;
	private TextView overlay;
	private OverlayThread overlayThread;
	/**
	 * Maps each section label to the list position where that section starts; every ListAdapter
	 * constructor rebuilds it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private BaseAdapter adapter;
	private Handler handler;
	private LetterView letterListView;
	private EditText editSearch;

	private ListView resultList;

	private TextView tv_no_result;
	private ArrayList<PickCityBean> allCity_lists = new ArrayList<>();
	private ArrayList<PickCityBean> city_result = new ArrayList<>();
	private ResultListAdapter resultListAdapter;
	/**
	 * State of the location row: 1 while locating, 2 after a city was found, and 3 after a failure
	 * or an empty result, which turns the row into a retry button.
	 */
	private int locateProcess = 1;
	private String currentLocationCity;

	public static void start() {
		Intent mIntent = new Intent(App.getContext(), ActivityPickerCity.class);
		// The application context is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.getContext().startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickercity_activity);

		allCityList = findViewById(R.id.list_view);
		resultList = findViewById(R.id.search_result);
		editSearch = findViewById(R.id.pickercity_edit_search);
		tv_no_result = findViewById(R.id.tv_no_result);
		overlay = findViewById(R.id.tv_overlay);
		letterListView = findViewById(R.id.MyLetterListView01);
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty query restores the full list and the letter bar. Any other text
				// rebuilds city_result from scratch and then shows either the results or the
				// no-result message.
				if (TextUtils.isEmpty(s)) {
					letterListView.setVisibility(View.VISIBLE);
					allCityList.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
					tv_no_result.setVisibility(View.GONE);
				} else {
					city_result.clear();
					letterListView.setVisibility(View.GONE);
					allCityList.setVisibility(View.GONE);
					getResultCityList(s.toString());
					if (city_result.size() <= 0) {
						tv_no_result.setVisibility(View.VISIBLE);
						resultList.setVisibility(View.GONE);
					} else {
						tv_no_result.setVisibility(View.GONE);
						resultList.setVisibility(View.VISIBLE);
						// The result adapter was built over city_result, so refilling that list
						// and notifying is enough to refresh it.
						resultListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		allCityList.setOnItemClickListener((parent, view, position, id) -> {
			// Positions 0 to 2 are header rows with their own click handling, so only city rows
			// pick a city here.
			if (position >= 3) {
				chooseCityAndFinish(allCity_lists.get(position).getName());
			}
		});
		locateProcess = 1;
		allCityList.setAdapter(adapter);
		allCityList.setOnScrollListener(this);
		resultListAdapter = new ResultListAdapter(this, city_result);
		resultList.setAdapter(resultListAdapter);

		resultList.setOnItemClickListener((adapterView, view, i, l) -> chooseCityAndFinish(city_result.get(i).getName()));
		// cityInit must run before setAdapter, because the ListAdapter constructor builds the
		// section index from the list as it stands at that moment.
		cityInit();
		setAdapter(allCity_lists);
		// Starts the location lookup. The location row shows its locating state (locateProcess 1)
		// until onSuccess or onFailure changes it.
		request(_GET_BAIDU_CITY);
	}

	private void cityInit() {
		allCity_lists.add(new PickCityBean("定位", "0"));
		allCity_lists.add(new PickCityBean("热门", "1"));
		allCity_lists.add(new PickCityBean("全部", "2"));
		ArrayList<PickCityBean> temp = new ArrayList<>();
		for (String cityInfo : getResources().getStringArray(R.array.picker_cities)) {
			// Entries that are empty or lack a comma are skipped before being turned into beans.
			if (!TextUtils.isEmpty(cityInfo) && cityInfo.contains(",")) {
				temp.add(new PickCityBean(cityInfo));
			}
		}
		// 根据a-z进行排序源数据
		Collections.sort(temp, (o1, o2) -> {
			// Only the first pinyin character is compared. Collections.sort is stable, so cities
			// sharing a first letter keep their order from the string array.
			String str1 = o1.getPinyin().substring(0, 1);
			String str2 = o2.getPinyin().substring(0, 1);
			int result = str1.compareTo(str2);
			if (result == 0) {
				return str1.compareTo(str2);
			}
			return result;
		});
		// Cities are appended after the three headers, which keeps the headers at positions 0 to
		// 2.
		allCity_lists.addAll(temp);
	}

	@Override
	public Object doInBackground(int requestCode, String id) throws HttpException {
		if (requestCode == _GET_BAIDU_CITY) {
			return OssAction.getLocateCity(null);
		}
		return super.doInBackground(requestCode, id);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		if (requestCode == _GET_BAIDU_CITY) {
			String city = ((GetBaiduCityResponse) result).getCity();
			if (TextUtils.isEmpty(city)) {
				locateProcess = 3;
				currentLocationCity = "";
				adapter.notifyDataSetChanged();
			} else {
				locateProcess = 2;
				// Every 市 character is stripped from the returned name. The result is what the
				// location row shows and what it passes to chooseCityAndFinish when tapped.
				currentLocationCity = city.replace("市", "");
				adapter.notifyDataSetChanged();
			}
		}
		// Base handling runs after the location state is updated, for every request code.
		super.onSuccess(requestCode, result);
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {
		// Locate failures switch to the retry state and do not reach the base class handler.
		if (requestCode == _GET_BAIDU_CITY) {
			locateProcess = 3;
			currentLocationCity = "";
			adapter.notifyDataSetChanged();
		} else {
			super.onFailure(requestCode, state, result);
		}
	}

	private void getResultCityList(String keyword) {
		// Skips the three header rows. A city matches when the query is a substring of its name or
		// its pinyin, compared case-sensitively, so an uppercase query does not match lowercase
		// pinyin.
		for (PickCityBean pickCityBean : allCity_lists.subList(3, allCity_lists.size())) {
			if (pickCityBean.getName().contains(keyword) || pickCityBean.getPinyin().contains(keyword)) {
				city_result.add(pickCityBean);
			}
		}
	}

	private void setAdapter(List<PickCityBean> list) {
		// Replaces the list adapter; the new adapter also rebuilds alphaIndexer from the given
		// list.
		adapter = new ListAdapter(list);
		allCityList.setAdapter(adapter);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private class LetterListViewListener implements LetterView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Clearing isScroll makes onScroll ignore the jump that setSelection causes, so the
			// overlay keeps showing the touched letter.
			isScroll = false;
			if (alphaIndexer != null) {
				if (alphaIndexer.containsKey(s)) {
					if (alphaIndexer.get(s) == null) return;
					// Letters with no entry in alphaIndexer leave the list where it is.
					int position = alphaIndexer.get(s);
					allCityList.setSelection(position);
					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					// Removing the pending hide before posting restarts the one-second delay, so
					// the overlay disappears one second after the last letter change.
					handler.removeCallbacks(overlayThread);
					handler.postDelayed(overlayThread, 1000);
				}
			}
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Runs on the main thread through handler; it is a Runnable, not a thread. The
			// isFinishing check skips view work once the activity is closing.
			if (!isFinishing()) {
				overlay.setVisibility(View.GONE);
			}
		}
	}

	public class ListAdapter extends BaseAdapter {
		private class ViewHolder {
			TextView alpha;
			TextView name;
		}

		/**
		 * Serves as the view type count; getItemViewType returns values from 0 to 4.
		 */
		final int VIEW_TYPE = 5;

		private LayoutInflater inflater;
		private List<PickCityBean> list;
		ViewHolder holder;

		ListAdapter(List<PickCityBean> list) {
			inflater = LayoutInflater.from(mContext);
			this.list = list;
			// Records the first position of each label: a position is stored whenever its label
			// differs from the previous row's. Position 0 is compared with a single space, which
			// getAlpha never returns, so position 0 always starts a section. Example: if the first
			// city whose pinyin starts with b sits at 10, "B" maps to 10.
			alphaIndexer = new HashMap<>();
			for (int i = 0; i < list.size(); i++) {
				String currentAlpha = getAlpha(list.get(i).getPinyin());
				String previousAlpha = i - 1 >= 0 ? getAlpha(list.get(i - 1).getPinyin()) : " ";
				if (!previousAlpha.equals(currentAlpha)) {
					String name = getAlpha(list.get(i).getPinyin());
					alphaIndexer.put(name, i);
				}
			}
		}

		/**
		 * Rows 0-2 (locate, hot, all header) each have their own type; every city row shares the last type.
		 */
		@Override
		public int getItemViewType(int position) {
			// Position 3 gets type 3 and all later rows get type 4. getView builds both types the
			// same way.
			return Math.min(position, VIEW_TYPE - 1);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// Rows of types 0 to 2 ignore convertView and inflate fresh on each call, so the
			// location row always reflects the current locateProcess.
			if (type == 0) {
				convertView = inflater.inflate(R.layout.pickercity_loc_city, parent, false);
				final TextView locateHint = convertView.findViewById(R.id.locateHint);
				final TextView lngCity = convertView.findViewById(R.id.lng_city);
				final ProgressBar progressBar = convertView.findViewById(R.id.pbLocate);
				// Tapping the city text picks the city when one was located. After a failure it
				// resets to the locating state, redraws and requests again. While locating, a tap
				// does nothing.
				lngCity.setOnClickListener(v -> {
					if (locateProcess == 2) {
						chooseCityAndFinish(lngCity.getText().toString());
					} else if (locateProcess == 3) {
						locateProcess = 1;
						currentLocationCity = "";
						adapter.notifyDataSetChanged();
						request(_GET_BAIDU_CITY);
					}
				});

				if (locateProcess == 1) {
					locateHint.setText("正在定位");
					lngCity.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					lngCity.setText("");
				} else if (locateProcess == 2) {
					locateHint.setText("当前定位城市");
					lngCity.setVisibility(View.VISIBLE);
					lngCity.setText(currentLocationCity);
					progressBar.setVisibility(View.GONE);
				} else if (locateProcess == 3) {
					locateHint.setText("未定位到城市，请选择");
					lngCity.setVisibility(View.VISIBLE);
					// In the failed state the city text shows a retry label instead of a city
					// name.
					lngCity.setText("重新获取");
					progressBar.setVisibility(View.GONE);
				}

			} else if (type == 1) {
				convertView = inflater.inflate(R.layout.pickercity_hot_city, parent, false);
				final GridView gridview = convertView.findViewById(R.id.mFullGridView_hot);
				// A new HotCityAdapter is created each time this row is drawn; a tap picks the
				// item at the tapped index of that adapter.
				HotCityAdapter adapter = new HotCityAdapter(mContext);
				gridview.setOnItemClickListener((arg0, arg1, arg2, arg3) -> chooseCityAndFinish(adapter.getItem(arg2).getName()));
				gridview.setAdapter(adapter);

			} else if (type == 2) {
				convertView = inflater.inflate(R.layout.pickercity_all_city, parent, false);
			} else {
				// Only city rows reuse convertView, keeping their ViewHolder in its tag.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.pickercity_all_city_item, parent, false);
					holder = new ViewHolder();
					holder.alpha = convertView.findViewById(R.id.alpha);
					holder.name = convertView.findViewById(R.id.name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// A city row shows its section letter only when its label differs from the
				// previous row's, so each letter appears once, above the first city of its
				// section.
				if (position >= 1) {
					holder.name.setText(list.get(position).getName());
					String currentAlpha = getAlpha(list.get(position).getPinyin());
					String previousAlpha = getAlpha(list.get(position - 1).getPinyin());
					if (!previousAlpha.equals(currentAlpha)) {
						holder.alpha.setVisibility(View.VISIBLE);
						holder.alpha.setText(currentAlpha);
					} else {
						holder.alpha.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * Returns the uppercased first character when it is a Latin letter; otherwise the header label
	 * for exactly "0", "1" or "2"; otherwise "#". Example: "beijing" gives "B", "1" gives the
	 * hot-city label, and null, blank or digit-led text gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else if (str.equals("0")) {
			return "定位";
		} else if (str.equals("1")) {
			return "热门";
		} else if (str.equals("2")) {
			return "全部";
		} else {
			return "#";
		}
	}

	private boolean isScroll = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging enable overlay updates in onScroll. Going idle schedules
		// the overlay to hide one second later.
		switch (scrollState) {
			case SCROLL_STATE_FLING:
				isScroll = true;
				break;
			case SCROLL_STATE_IDLE:
				isScroll = false;
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				isScroll = true;
				break;
			default:
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!isScroll) {
			return;
		}
		String text;
		// The first three rows show their names in the overlay; later rows show the uppercased
		// first pinyin letter.
		if (firstVisibleItem < 3) {
			text = allCity_lists.get(firstVisibleItem).getName();
		} else {
			text = allCity_lists.get(firstVisibleItem).getPinyin().substring(0, 1).toUpperCase();
		}
		overlay.setText(text);
		overlay.setVisibility(View.VISIBLE);
	}

	private void chooseCityAndFinish(String cityChoose) {
		String provinceChoose;
		// Only a changed city is saved and announced on the EventBus with code 101. Picking the
		// city that is already saved reuses the stored province.
		if (!TextUtils.equals(LearnPreferences.getCityChoose(), cityChoose)) {
			provinceChoose = LearnPreferences.setCityChoose(cityChoose);
			EventBus.getDefault().post(new BaseDataSynEvent(101, provinceChoose, cityChoose));
		} else {
			provinceChoose = LearnPreferences.getProvinceChoose();
		}
		DialogCityPick dialogCityPick = new DialogCityPick(this);
		dialogCityPick.setCity(provinceChoose, cityChoose);
		// The screen closes only when the dialog is dismissed, so the user sees the confirmation
		// first.
		dialogCityPick.setOnDismissListener(dialog -> finish());
		dialogCityPick.show();
	}

}
