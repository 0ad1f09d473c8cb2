/*
 * Runs the spec search screen. onStart fills the hot-word tags from an online config value (a JSON
 * array of strings) or a bundled string array, and fills the history tags from preferences. A tag
 * tap or the search action goes through search(), which checks the network, copies the keyword
 * into the edit text and requests matching specs. Its callbacks switch between four panels
 * (history, hot words, no-result error, result list) and record the keyword with addCacheWord.
 * Tapping a result opens SpecInfoActivity with that Spec and the activity_switch value this screen
 * was started with.
 */
package com.cymezo.VisaIDPhoto.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cymezo.VisaIDPhoto.R;
import com.cymezo.VisaIDPhoto.adapter.SpecSearchAdapter;
import com.cymezo.VisaIDPhoto.activity.base.BaseActivity;
import com.cymezo.VisaIDPhoto.domain.Spec;
import com.cymezo.VisaIDPhoto.domain.bean.SpecBean;
import com.cymezo.VisaIDPhoto.network.PhotoApi;
import com.cymezo.VisaIDPhoto.network.RetrofitClient;
import com.cymezo.VisaIDPhoto.util.AppPreferences;
import com.cymezo.VisaIDPhoto.util.ListUtil;
import com.cymezo.VisaIDPhoto.util.ToastUtil;
import com.cymezo.VisaIDPhoto.view.SearchEditText;
import com.cymezo.VisaIDPhoto.view.Tag.FlowTagLayout;
import com.cymezo.VisaIDPhoto.view.Tag.OnTagClickListener;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, SearchEditText.OnForkClickListener, SearchEditText.OnSearchClickListener, OnTagClickListener {
    /**
     * Key looked up in the online config; its value is parsed as a JSON array of strings.
     */
    private static final String HOT_SEARCH_KEY = "hot_search_visa";

    private LinearLayout cacheRoot;
    private RelativeLayout errorRoot;
    private LinearLayout hotWordRoot;
    private View hotWordRootLine;
    private LinearLayout searchRoot;

    private ListView specListView;
    private SearchEditText searchEditText;
    private FlowTagLayout cacheTagLayout;
    private FlowTagLayout hotWordTagLayout;

    /**
     * The same list instance is handed to specAdapter, so results are swapped in place (clear,
     * then addAll) and the adapter is notified rather than replaced.
     */
    private List<Spec> specs;
    /**
     * Recent keywords, newest first, capped at 10 by addCacheWord. The same list object is given
     * to cacheTagLayout, so changes made here appear after reloadData.
     */
    private List<String> cacheWords;
    private List<String> hotWords;
    private AppPreferences cacheHelper;
    private SpecSearchAdapter specAdapter;
    private ProgressDialog progressDialog;

    /**
     * Set from the caller's "activity_switch" extra, defaulting to 0 when it is absent, and passed
     * on unchanged to SpecInfoActivity.
     */
    private int activitySwitch = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在努力加载中...");
        Intent intent = getIntent();
        activitySwitch = intent.getIntExtra("activity_switch", 0);
        cacheHelper = new AppPreferences(this);
        searchRoot = (LinearLayout) findViewById(R.id.search_activity_root);
        // Touches on the root move focus off the search field (see onTouch).
        searchRoot.setOnTouchListener(this);
        cacheRoot = (LinearLayout) findViewById(R.id.cache_root);//缓存
        errorRoot = (RelativeLayout) findViewById(R.id.error_root);//网络错误
        hotWordRoot = (LinearLayout) findViewById(R.id.hot_word_root);//热门
        specListView = (ListView) findViewById(R.id.spec_list_view);
        hotWordRootLine = findViewById(R.id.hot_word_root_line);


        searchEditText = (SearchEditText) findViewById(R.id.search_edit_text);
        searchEditText.setOnSearchClickListener(this);
        searchEditText.setOnForkClickListener(this);

        specs = new ArrayList<>();
        specAdapter = new SpecSearchAdapter(this, specs);

        specListView.setAdapter(specAdapter);
        specListView.setOnItemClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Read again on every onStart, so the tags show the latest config and stored history when
        // the user returns from another screen.
        String hotWordJson = OnlineConfigAgent.getInstance().getConfigParams(this, HOT_SEARCH_KEY);
        cacheWords = cacheHelper.getCacheSearchWords();
        // A null or empty config value falls back to the bundled array.
        if (hotWordJson != null && hotWordJson.length() != 0) {
            hotWords = JSON.parseArray(hotWordJson, String.class);
        } else {
            hotWords = Arrays.asList(getResources().getStringArray(R.array.cache_word));
        }
        hotWordTagLayout = (FlowTagLayout) findViewById(R.id.hotword_tag_layout);
        hotWordTagLayout.setOnTagClickListener(this);
        hotWordTagLayout.setLists(hotWords);
        hotWordTagLayout.reloadData();

        cacheTagLayout = (FlowTagLayout) findViewById(R.id.cache_tag_layout);
        cacheTagLayout.setOnTagClickListener(this);
        cacheTagLayout.setLists(cacheWords);

        // History stays hidden when it is empty, or when results or the no-result panel are
        // already showing. This way, coming back from a detail screen keeps the last search state
        // instead of switching to the history panel.
        if (cacheWords == null || cacheWords.size() == 0 || specListView.getVisibility() == View.VISIBLE || errorRoot.getVisibility() == View.VISIBLE) { //只显示热门搜索
            cacheRoot.setVisibility(View.GONE);
            hotWordRootLine.setVisibility(View.GONE);
        } else { //都显示
            cacheRoot.setVisibility(View.VISIBLE);
            cacheTagLayout.reloadData();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed, so tapping a blank area hides the
        // soft keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        return super.onTouchEvent(event);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so it keeps propagating after focus moves.
        searchRoot.requestFocus();
        return false;
    }

    @Override
    public void onItemClick(FlowTagLayout parent, int position) {
        // Each tag is mapped back to its word by position in the list that was given to the tapped
        // layout.
        if (parent == cacheTagLayout) {
            String word = cacheWords.get(position);
            search(word);
        } else if (parent == hotWordTagLayout) {
            String word = hotWords.get(position);
            search(word);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts an asynchronous spec lookup. Every outcome dismisses the progress dialog, and both
     * server callbacks add the keyword to history.
     */
    private void search(String keyWord) {
        // With no network nothing else happens: no dialog and no change to the text.
        if (!ListUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast("未检测到网络");
            return;
        }
        progressDialog.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        searchEditText.requestFocus();
        // Putting the keyword in the field keeps it in sync when the search started from a tag.
        // The cursor is then moved to the end of the text.
        searchEditText.setText(keyWord);
        Editable etext = searchEditText.getText();
        Selection.setSelection(etext, etext.length());
        // A blank or whitespace-only keyword is rejected locally. The dialog was already shown at
        // this point, so it is dismissed here.
        if(keyWord.trim().isEmpty()){
            progressDialog.dismiss();
            ToastUtil.showToast("请输入有效内容",Toast.LENGTH_LONG);
        }else{
            PhotoApi photoApi = RetrofitClient.getInstance().createService(PhotoApi.class);
            photoApi.getSpecByKeyword(keyWord)
                    .enqueue(new retrofit2.Callback<SpecBean>() {
                        @Override
                        public void onResponse(Call<SpecBean> call, Response<SpecBean> response) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Log.d("API", "请求的网址" + call.request().url());

                            // The keyword is recorded whether or not the body held any results.
                            addCacheWord(keyWord);
                            // A missing body or spec list is treated like a connection problem,
                            // with history and hot words shown again.
                            if (response.body() == null || response.body().getSpecs() == null) {
                                cacheRoot.setVisibility(View.VISIBLE);
                                errorRoot.setVisibility(View.GONE);
                                hotWordRoot.setVisibility(View.VISIBLE);
                                specListView.setVisibility(View.GONE);

                                ToastUtil.showShortToast("无法连接到服务器，请重试");
                            } else {
                                specs.clear();
                                specs.addAll(response.body().getSpecs());
                                // An empty result list shows the no-result panel together with hot
                                // words, and hides history.
                                if (specs.size() == 0) {
                                    cacheRoot.setVisibility(View.GONE);
                                    errorRoot.setVisibility(View.VISIBLE);
                                    hotWordRoot.setVisibility(View.VISIBLE);
                                    specListView.setVisibility(View.GONE);

                                } else {
                                    cacheRoot.setVisibility(View.GONE);
                                    errorRoot.setVisibility(View.GONE);
                                    hotWordRoot.setVisibility(View.GONE);
                                    specListView.setVisibility(View.VISIBLE);
                                    // Needed because specs was changed in place, behind the
                                    // adapter's back.
                                    specAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SpecBean> call, Throwable t) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            cacheRoot.setVisibility(View.VISIBLE);
                            errorRoot.setVisibility(View.GONE);
                            hotWordRoot.setVisibility(View.VISIBLE);
                            specListView.setVisibility(View.GONE);

                            ToastUtil.showShortToast("无法连接到服务器，请重试");
                            // Failed requests are still added to history, so the user can retry by
                            // tapping the tag.
                            addCacheWord(keyWord);
                        }
                    });
        }

    }

    /**
     * Removes entries equal to word, inserts word at the front, trims the list to 10, then saves
     * and redraws. For example, [a,b,c] with "b" becomes [a,c] and then [b,a,c]; a list that
     * reaches 11 entries after the insert loses its last entry.
     */
    private void addCacheWord(String word) {
        // Preferences may yield no list. In that case a new one is created and given to the tag
        // layout, so both share it.
        if (cacheWords == null) {
            cacheWords = new ArrayList<>();
            cacheTagLayout.setLists(cacheWords);
        }
        for (int i = 0; i < cacheWords.size(); i++) {
            String sw = cacheWords.get(i);
            if (sw.equals(word)) {
                cacheWords.remove(i);
            }
        }
        cacheWords.add(0, word);
        // Dropping a single entry is enough because each call adds exactly one word.
        if (cacheWords.size() > 10) {
            cacheWords.remove(cacheWords.size() - 1);
        }
        // Saved on every change so the next onStart reloads the same history.
        cacheHelper.setCacheSearchWords(cacheWords);
        cacheTagLayout.reloadData();
    }


    @Override
    public void onSearchClick(View v) {
        String keyWord = searchEditText.getText().toString();
        // A blank field searches the fixed keyword "413" instead, so this path never passes blank
        // input to search().
        if (keyWord.trim().equals("")) {
            keyWord = "413";
        }
        search(keyWord);
    }

    @Override
    public void onForkClick() {
        if (cacheWords == null || cacheWords.size() == 0) {
            cacheRoot.setVisibility(View.GONE);
        } else {
            cacheRoot.setVisibility(View.VISIBLE);
        }
        hotWordRoot.setVisibility(View.VISIBLE);
        errorRoot.setVisibility(View.GONE);
        specListView.setVisibility(View.GONE);
    }

    /**
     * Asks for confirmation first. Only the positive button clears the stored history and the
     * in-memory list shared with the tag layout, then hides the history panel and its divider.
     */
    public void deleteCache(View view) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否清除历史搜索记录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves an empty list rather than removing the stored entry, so the next
                        // read yields an empty history.
                        cacheHelper.setCacheSearchWords(new ArrayList<String>());
                        cacheWords.clear();
                        cacheTagLayout.reloadData();
                        cacheRoot.setVisibility(View.GONE);
                        hotWordRootLine.setVisibility(View.GONE);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes specs, which is the same list the adapter displays.
        Intent intent = new Intent(this, SpecInfoActivity.class);
        intent.putExtra("spec", specs.get(position));
        intent.putExtra("activity_switch", activitySwitch);
        startActivity(intent);
    }
}
