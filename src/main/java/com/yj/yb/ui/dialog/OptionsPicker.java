/*
 * Wraps the library's options popup as a one-, two- or three-column picker whose column data can
 * be built up item by item and then handed to the popup. The three option lists are kept as
 * fields. The list-taking setPicker overloads store them before passing them on, the lazy getters
 * create empty lists on demand, and the addPicker overloads fill them through those getters. The
 * no-argument setPicker then pushes whatever has been collected, so addPicker calls must come
 * first. The picker registers itself as the library's selection listener and relays each
 * selection, with itself, to the listener given to setOnOptionsSelectListener.
 */
package com.yj.yb.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.yj.yb.R;

import java.util.ArrayList;

/**
 * 描述:选项picker相关逻辑<br>
 */
public class OptionsPicker extends OptionsPopupWindow implements OptionsPopupWindow.OnOptionsSelectListener {

    /**
     * Looked up from the popup's content view on the first setTitle call and reused afterwards.
     */
    private TextView labTitle;
    private ArrayList<String> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    private OnOptionsSelectListener listener; //回调接口

    public OptionsPicker(Context context) {
        this(context, null);
    }

    public OptionsPicker(Context context, String title) {
        super(context);
        // Calls the superclass method directly because this class's own override of that name
        // ignores its argument; this way the picker becomes the library listener and relays
        // selections from onOptionsSelect.
        super.setOnoptionsSelectListener(this);
        if (title != null) {
            setTitle(title);
        }
    }

    /**
     * 标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (labTitle == null) {
            labTitle = (TextView) getContentView().findViewById(R.id.labTitle);
        }
        labTitle.setText(title);
    }

    //====================================destroy=============================
    public void clearPicker() {
        // Only drops the references; the next getter or addPicker call starts again from fresh
        // empty lists.
        options1Items = null;
        options2Items = null;
        options3Items = null;
    }

    //====================================set=================================

    /**
     * setPicker. 多选时 重新setPicker 首先addPicker
     */
    public void setPicker() {
        setPicker(false);
    }

    public void setPicker(boolean cyclic) {
        // Any of the three lists may still be null here if nothing was stored or added for that
        // column.
        super.setPicker(options1Items, options2Items, options3Items, cyclic);
    }

    @Override
    public void setPicker(ArrayList<String> optionsItems) {
        options1Items = optionsItems;
        super.setPicker(optionsItems);
    }

    @Override
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean cyclic) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        super.setPicker(options1Items, options2Items, cyclic);
    }

    @Override
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean cyclic) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        super.setPicker(options1Items, options2Items, options3Items, cyclic);
    }

    /**
     * 单选增加选项
     *
     * @param item
     */
    public void addPicker(String item) {
        getOptions1Items().add(item);
    }

    /**
     * 两级联动增加选项
     *
     * @param index 第一列索引
     * @param item  第二列内容
     */
    public void addPicker(int index, String item) {
        getOptions2Items(index).add(item);
    }

    /**
     * 三级联动增加选项
     *
     * @param index1 第一列索引
     * @param index2 第二列索引
     * @param item   第三列内容
     */
    public void addPicker(int index1, int index2, String item) {
        getOptions3Items(index1, index2).add(item);
    }

    public void addPicker(int start, int end) {
        // Bounds are inclusive and added as decimal text: start 1, end 3 adds "1", "2", "3"; a
        // start greater than end adds nothing.
        for (int i = start; i <= end; i++) {
            addPicker(String.valueOf(i));
        }
    }

    public void addPicker(int option1Index, int start, int end) {
        for (int i = start; i <= end; i++) {
            addPicker(option1Index, String.valueOf(i));
        }
    }

    public void addPicker(int option1Index, int option2Index, int start, int end) {
        for (int i = start; i <= end; i++) {
            addPicker(option1Index, option2Index, String.valueOf(i));
        }
    }

    public void show(View v) {
        // Shows the popup at the bottom of the window that the given view belongs to, with no
        // offset.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    //===========================获取pickerItem===========================

    public ArrayList<String> getOptions1Items() {
        if (options1Items == null) {
            options1Items = new ArrayList<>();
        }
        return options1Items;
    }

    public ArrayList<ArrayList<String>> getOptions2Items() {
        if (options2Items == null) {
            options2Items = new ArrayList<>();
        }
        return options2Items;
    }

    public ArrayList<String> getOptions2Items(int index) {
        ArrayList<String> items;
        ArrayList<ArrayList<String>> options2Items = getOptions2Items();
        // A missing index is filled by appending, not by placing at that index, so columns are
        // meant to be built in order: with two lists present, index 5 appends and returns a new
        // list at position 2.
        if (options2Items.size() > index) {  //set原来的值
            items = options2Items.get(index);
        } else { //新建
            items = new ArrayList<>();
            options2Items.add(items);
        }
        return items;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getOptions3Items() {
        if (options3Items == null) {
            options3Items = new ArrayList<>();
        }
        return options3Items;
    }

    public ArrayList<ArrayList<String>> getOptions3Items(int index) {
        ArrayList<ArrayList<String>> items;
        ArrayList<ArrayList<ArrayList<String>>> options3Items = getOptions3Items();
        if (options3Items.size() > index) {  //set原来的值
            items = options3Items.get(index);
        } else { //新建
            items = new ArrayList<>();
            options3Items.add(items);
        }
        return items;
    }

    public ArrayList<String> getOptions3Items(int index1, int index2) {
        ArrayList<String> items;
        // Resolves the first-level list through getOptions3Items(index1), then applies the same
        // append-if-missing rule at the second level.
        ArrayList<ArrayList<String>> index1Items = getOptions3Items(index1);
        if (index1Items.size() > index2) {  //set原来的值
            items = index1Items.get(index2);
        } else { //新建
            items = new ArrayList<>();
            index1Items.add(items);
        }
        return items;
    }

    //===================================回调Callback=======================
    @Override
    public void onOptionsSelect(int options1Index, int options2Index, int options3Index) {
        // Selections made before a listener is set are dropped.
        if (listener != null) {
            listener.onMenuOptionsSelect(this, options1Index, options2Index, options3Index);
        }
    }

    /**
     * The body is empty, so replacing the library listener through this name has no effect;
     * setOnOptionsSelectListener is the working registration.
     */
    @Deprecated
    @Override
    public void setOnoptionsSelectListener(OptionsPopupWindow.OnOptionsSelectListener optionsSelectListener) {

    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener onOptionsSelectListener) {
        listener = onOptionsSelectListener;
    }

    /**
     * 选项选择的监听器
     */
    public interface OnOptionsSelectListener {
        void onMenuOptionsSelect(OptionsPicker picker, int option1, int option2, int option3);
    }
}
