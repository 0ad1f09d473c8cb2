/*
 * Wraps SharedPreferences reads and writes for the app's small persisted settings: a cover-display
 * flag, a share switch, a market-comment flag, arbitrary boolean keys, a cached list of search
 * words and a list of order IDs, plus name, phone and address kept in a second preferences file.
 * Each method opens its file through the stored Context on every call, so no state is held between
 * calls besides that Context. Lists are stored as JSON array strings, and the order list is read,
 * changed and written back as a whole.
 */
package com.cymezo.VisaIDPhoto.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppPreferences {

    /**
     * Name of the main preferences file; the composing info uses a separate file named after
     * KEY_COMPOSING_INFO.
     */
    private static final String PREFS_NAME = "ComplianceDetection";

    private static final String KEY_CACHE_SEARCH_WORD = "cache_search_word";
    private static final String KEY_LOCAL_ORDER_LIST = "local_order_list";
    private static final String KEY_SHARE_CONTAINER_SWITCH = "share_container_switch";  // 用来设置分享总开关
    private static final String KEY_MARKET_COMMENT = "market_comment"; // 用来存储应用市场评论状态
    private static final String KEY_COMPOSING_INFO = "composing_inf"; // 用来存储用户输入的信息
    private static final String KEY_COVER_DISPLAY = "cover_display";

    private Context context;

    // 传递一个context实例
    public AppPreferences(Context context) {
        this.context = context;
    }

    // 封面显示情况
    public void setCoverDisplay(boolean display) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(KEY_COVER_DISPLAY, display).apply();
    }

    public boolean isCoverDisplay() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so the cover counts as shown until setCoverDisplay(false) is stored.
        return sharedPreferences.getBoolean(KEY_COVER_DISPLAY, true);
    }

    // 分享容器开关配置
    public void setShareContainerSwitch(int containerSwitch) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedInt = sp.edit();
        sharedInt.putInt(KEY_SHARE_CONTAINER_SWITCH, containerSwitch);
        // apply writes to disk in the background, while reads in this process see the new value at
        // once.
        sharedInt.apply();
    }

    // 保存用户信息
    public void saveComposingInfo(String name, String phone, String address) {
        // Opens a different file from PREFS_NAME: the one whose name is the KEY_COMPOSING_INFO
        // string.
        SharedPreferences sp = context.getSharedPreferences(KEY_COMPOSING_INFO, Context.MODE_PRIVATE);
        Map<String, String> content = (Map<String, String>) sp.getAll();
        if (content.containsKey("name")) {
            content.remove("name");
        }
        if (content.containsKey("phone")) {
            content.remove("phone");
        }
        if (content.containsKey("address")) {
            content.remove("address");
        }
        // 调用edit方法获得编辑对象
        SharedPreferences.Editor sharedInt = sp.edit();
        // Each put replaces the stored value for its key, so the latest save wins for all three
        // fields.
        sharedInt.putString("name", name);
        sharedInt.putString("phone", phone);
        sharedInt.putString("address", address);
        sharedInt.apply();
    }

    // 获得用户信息
    public Map<String, String> getComposingInfo() {
        SharedPreferences sp = context.getSharedPreferences(KEY_COMPOSING_INFO, Context.MODE_PRIVATE);
        // Returns every entry in the composing-info file, which is empty before the first save;
        // the fields are read by the keys "name", "phone" and "address".
        return (Map<String, String>) sp.getAll();
    }

    // 保存点击应用市场状态
    public void setMarketComment(Boolean isClickMarket) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedBoolean = sp.edit();
        sharedBoolean.putBoolean(KEY_MARKET_COMMENT, isClickMarket);
        sharedBoolean.apply();
    }

    public Boolean getMarketComment() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false until setMarketComment stores a value.
        return sp.getBoolean(KEY_MARKET_COMMENT, false);
    }

    /**
     * Writes to the same file as the fixed keys above, so passing one of those key names would
     * overwrite that setting.
     */
    public void setBoolean(String key,  Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedBoolean = sp.edit();
        sharedBoolean.putBoolean(key, value);
        sharedBoolean.apply();
    }

    public Boolean getBoolean2(String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Any key never written with setBoolean reads as false.
        return sp.getBoolean(key, false);
    }

    // 设置分享开关读取
    public int getShareContainerSwitch() {
        SharedPreferences sp =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 1 when no switch value has been stored.
        return sp.getInt(KEY_SHARE_CONTAINER_SWITCH, 1);
    }

    public List<String> getCacheSearchWords() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(KEY_CACHE_SEARCH_WORD, null);
        // Returns null rather than an empty list when nothing is cached, so callers must check for
        // null.
        if (value == null || value.length() == 0) {
            return null;
        }

        return JSON.parseArray(value, String.class);
    }

    public void setCacheSearchWords(List<String> words) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = JSON.toJSONString(words);
        SharedPreferences.Editor sharedContent = sp.edit();
        sharedContent.putString(KEY_CACHE_SEARCH_WORD, value);
        // commit writes synchronously on the calling thread, unlike the apply calls used for the
        // flags.
        sharedContent.commit();
    }

    // 存储订单号
    public void addLocalOrder(String currentOrderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String hisOrderList = sharedPreferences.getString(KEY_LOCAL_ORDER_LIST, "");
        List<String> lastList;
        if (hisOrderList == null || hisOrderList.equals("")) {
            lastList = new ArrayList<String>();
        } else {
            lastList = JSON.parseArray(hisOrderList, String.class);
        }

        // Keeps IDs unique and newest first: with ["B","A"] stored, adding "C" gives
        // ["C","B","A"], while adding "B" again leaves the list and the file untouched.
        if (!lastList.contains(currentOrderId)) {
            lastList.add(0, currentOrderId);
            String s = JSON.toJSONString(lastList);
            sharedPreferences.edit().putString(KEY_LOCAL_ORDER_LIST, s).commit();
        }
    }

    public void removeLocalOrders(List<String> orderIdList) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String hisOrderList = sharedPreferences.getString(KEY_LOCAL_ORDER_LIST, "");
        // An empty stored string means there is no list, so nothing is written.
        if (!"".equals(hisOrderList)) {
            List<String> historyList = JSON.parseArray(hisOrderList, String.class);
            if (historyList.size() == 0) return;
            for (int i = 0; i < historyList.size(); i++) {
                for (int j = 0; j < orderIdList.size(); j++) {
                    if (historyList.get(i).equals(orderIdList.get(j))) {
                        historyList.remove(i);
                        // Step back after removing, because remove(i) shifts the next ID into slot
                        // i; with ["A","B","C"] stored and ["A","B"] to remove, both A and B are
                        // dropped and ["C"] is saved.
                        i--;
                        break;
                    }
                }
            }
            String s = JSON.toJSONString(historyList);
            sharedPreferences.edit().putString(KEY_LOCAL_ORDER_LIST, s).commit();
        }
    }

    public List<String> getLocalOrderList() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String hisOrderList = sharedPreferences.getString(KEY_LOCAL_ORDER_LIST, "");
        List<String> lastList;
        if (hisOrderList == null || hisOrderList.equals("")) {
            lastList = new ArrayList<String>();
        } else {
            lastList = JSON.parseArray(hisOrderList, String.class);
        }
        // An empty or missing stored value yields a new empty ArrayList, so the result is not null
        // in that case.
        return lastList;
    }

    public void clearLocalOrderList() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Stores an empty string, which getLocalOrderList reads back as an empty list.
        sharedPreferences.edit().putString(KEY_LOCAL_ORDER_LIST, "").commit();
    }

    public void setLocalOrderList(List<String> list) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Replaces the whole stored list with the given one, in its given order.
        String s = JSON.toJSONString(list);
        sharedPreferences.edit().putString(KEY_LOCAL_ORDER_LIST, s).commit();
    }
}
