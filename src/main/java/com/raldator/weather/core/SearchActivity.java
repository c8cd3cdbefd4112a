/*
 * Lets the user search cities by keyword and pick one. Each text change, and the keyboard's search
 * action, asks WeatherDataUtil for matching CityInfo rows. Results go to the inner RecyclerView
 * adapter, while showState swaps the list for a no-result text or an empty-input hint. Tapping a
 * result saves the name and isSelectBack through PreferenceUtil, sets result code 10 and finishes.
 * The adapter is an inner class, so its clicks share the activity's lastClickTime and call
 * setResult and finish directly.
 */
package com.raldator.weather.core;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.wallpapers.core.R;
import com.raldator.weather.core.bean.CityInfo;
import com.raldator.weather.core.utils.WeatherDataUtil;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class SearchActivity extends BFYBaseActivity {

    public EditText searchInput;
    public TextView noResultText;
    public TextView emptyHintText;
    public SearchResultAdapter adapter;
    public RecyclerView resultList;
    /**
     * Time of the last accepted result tap in milliseconds; it starts at zero, so the first tap
     * always passes the 1000 ms check.
     */
    public long lastClickTime = 0L;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        WeatherDataUtil.setStatusHeight(this, findViewById(R.id.iv_screen));
        searchInput = findViewById(R.id.et_text);
        noResultText = findViewById(R.id.tv_error);
        emptyHintText = findViewById(R.id.tv_error1);
        TextView cancelButton = findViewById(R.id.tv_cancel);
        resultList = findViewById(R.id.rv_list);
        // Starts in the empty-input state with the result list hidden.
        showState(6);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchResultAdapter();
        resultList.setAdapter(adapter);
        addListeners();
        // Cancel hides the soft keyboard, then closes without calling setResult, so the caller
        // never receives code 10 on this path.
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }

    private void onCancelClicked(View view) {
        KeyboardUtils.hideSoftInput(this);
        finish();
    }

    public final void addListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Text can still change while the activity is closing; the query and view updates
                // are skipped then.
                if (isFinishing()) { return;}
                // Unlike the search action, the live query uses the text untrimmed, so a keyword
                // of only spaces still runs a query.
                if (keyword.length() > 0) {
                    List<CityInfo> data = WeatherDataUtil.getCurrentCityInfoDataList(SearchActivity.this, keyword);
                    // The list is made visible before the result is known. An empty result then
                    // hides it again through showState(5), and the adapter keeps its previous
                    // rows, only hidden.
                    resultList.setVisibility(View.VISIBLE);
                    noResultText.setVisibility(View.GONE);
                    emptyHintText.setVisibility(View.GONE);
                    if (data.size() > 0){
                        adapter.setData(data);
                    } else {
                        showState(5);
                    }
                }else {
                    showState(6);
                }
            }
        });

        searchInput.setOnEditorActionListener(this::onEditorAction);

        // Handler() binds to the calling thread's looper, so the keyboard opens on the main thread
        // 200 ms after setup rather than at once.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showSoftInput(searchInput);
                    }
                },200);
    }

    /**
     * Returning true consumes the action; false leaves any action other than search to the
     * system's default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (searchInput.getText().length() == 0 && actionId == KeyEvent.KEYCODE_DEL) {
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Trimmed here, so a keyword of only spaces counts as empty and shows the toast
            // instead of running a query.
            String keyword = searchInput.getText().toString().trim();
            if (keyword.length() > 0) {
                hideKeyboard();
                resultList.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
                emptyHintText.setVisibility(View.GONE);
                List<CityInfo> data = WeatherDataUtil.getCurrentCityInfoDataList(SearchActivity.this, keyword);
                if (data.size() > 0){
                    adapter.setData(data);
                }else{
                    showState(5);
                }
            }else{
                Toast.makeText(this, "您还未输入文字！", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    // 5 shows tv_error, any other state shows tv_error1; the result list is hidden either way
    public final void showState(int state) {
        // Skips view updates once the activity is finishing.
        if (isFinishing()) return;
        if (state == 5) {
            noResultText.setVisibility(View.VISIBLE);
            emptyHintText.setVisibility(View.GONE);
        } else {
            noResultText.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.VISIBLE);
        }
        resultList.setVisibility(View.GONE);
    }

    public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {

        public List<CityInfo> cities = new ArrayList<>();

        /**
         * Stores the caller's list reference and rebinds every row.
         */
        void setData(List<CityInfo> dataItems) {
            cities = dataItems;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final ResultViewHolder holder, int position) {
            holder.titleView.setText(cities.get(position).getName());
            // The listener captures the bind-time position, and setData rebinds all rows, so the
            // captured index always refers to the current list.
            holder.titleView.setOnClickListener(view -> {
                onCityClicked(position,view);
            });
        }

        private void onCityClicked(int position, View view) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Taps less than 1000 ms after the last accepted one are dropped. Example: with
            // lastClickTime 5000, a tap at 5800 is ignored and a tap at 6001 goes through.
            if (currentTime - lastClickTime > 1000) {
                PreferenceUtil.put("select_city",cities.get(position).getName());
                PreferenceUtil.put("isSelectBack",true);
                // Result code 10 is the value SearchListActivity.onActivityResult checks to close
                // itself after a pick.
                setResult(10);
                hideKeyboard();
                finish();
                // Only accepted taps move the debounce window forward.
                lastClickTime = currentTime;
            }
        }

        @Override
        public int getItemCount() {
            return cities.size();
        }

        @Override
        @NonNull
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResultViewHolder(getLayoutInflater().inflate(R.layout.search_item_layout,parent,false));
        }

        public class ResultViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ResultViewHolder(@NonNull View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_title);
            }
        }
    }

    public void hideKeyboard() {
        // Returns early if the input service is missing; otherwise it needs a focused view,
        // because requireNonNull throws when getCurrentFocus returns null.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) { return;}
        imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
