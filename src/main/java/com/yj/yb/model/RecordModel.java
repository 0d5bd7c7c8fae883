/*
 * Holds one record entry: ids, a numeric and a text value, a blood pressure pair, a nature flag
 * and a date, parsed from JSON arrays. It also acts as an expandable group whose children are the
 * inner lists of items. Lookup helpers build a probe record with only an id or a date set and rely
 * on equals, where a null field on either side matches anything. List indexOf therefore returns
 * the first entry that agrees on the fields both sides set, and get falls back to a default index
 * when nothing matches.
 */
package com.yj.yb.model;

import com.alibaba.fastjson.JSON;
import com.yj.yb.kit.DateKit;

import java.util.List;

/**
 * Model-记录
 */
public class RecordModel extends BaseModel implements ExpandableModel<List<RecordModel>> {

    private Integer id;// 记录ID
    private Integer sid;// 类型：0=默认PEO自制/1=体检PEO指定
    private Integer cid;// 分类ID
    private Integer fid;// 父ID
    private String name;// 标题
    private Number val;// 值
    private String vals;// 值
    private String content;// 备注
    private Integer sbp;// 高 血压值
    private Integer dbp;// 低 血压值
    private Integer nature;// 性质：0=正常/1=不正常
    private String desc;// 描述
    private String date;// 日期

    /**
     * Each inner list is one child: getChild returns it, and getChildrenCount is the outer size.
     */
    private List<List<RecordModel>> items;// 子列表

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Number getVal() {
        return val;
    }

    public void setVal(Number val) {
        this.val = val;
    }

    public String getVals() {
        return vals;
    }

    public void setVals(String vals) {
        this.vals = vals;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getSbp() {
        return sbp;
    }

    public void setSbp(Integer sbp) {
        this.sbp = sbp;
    }

    public Integer getDbp() {
        return dbp;
    }

    public void setDbp(Integer dbp) {
        this.dbp = dbp;
    }

    public Integer getNature() {
        return nature;
    }

    public void setNature(Integer nature) {
        this.nature = nature;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<List<RecordModel>> getItems() {
        return items;
    }

    public void setItems(List<List<RecordModel>> items) {
        this.items = items;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 赋值
     */
    public void set(RecordModel record) {
        // Copies field references, including the items list itself, so both records share that
        // list afterwards.
        this.id = record.id;
        this.sid = record.sid;
        this.cid = record.cid;
        this.fid = record.fid;
        this.name = record.name;
        this.val = record.val;
        this.vals = record.vals;
        this.content = record.content;
        this.sbp = record.sbp;
        this.dbp = record.dbp;
        this.nature = record.nature;
        this.desc = record.desc;
        this.items = record.items;
        this.date = record.date;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals;
        if (o instanceof RecordModel) {
            RecordModel record = (RecordModel) o;
            // Each of the five fields is compared only when both sides are non-null, and dates go
            // through DateKit.isSameDate rather than string equality. A probe with only id=5
            // equals any record whose id is 5 or null. A non-RecordModel falls back to identity.
            equals = (id == null || record.id == null || id.equals(record.id))
                    && (fid == null || record.fid == null || fid.equals(record.fid))
                    && (cid == null || record.cid == null || cid.equals(record.cid))
                    && (date == null || record.date == null || DateKit.isSameDate(date, record.date))
                    && (sid == null || record.sid == null || sid.equals(record.sid));
        } else equals = super.equals(o);
        return equals;
    }

    /**
     * 根据ID查找
     */
    public static RecordModel getById(List<RecordModel> models, Integer id, int defIndex) {
        // Every other field of the probe stays null, so only the id constrains the match. With a
        // null id the probe matches anything, and the first record is returned.
        RecordModel model = new RecordModel();
        model.setId(id);
        return get(models, model, defIndex);
    }

    /**
     * 根据日期查找
     */
    public static RecordModel getByDate(List<RecordModel> models, String date, int defIndex) {
        RecordModel model = new RecordModel();
        model.setDate(date);
        return get(models, model, defIndex);
    }

    /**
     * 在列表中查找指定模式，没找到，如果有默认索引返回默认索引，默认索引超出集合长度取最后一个
     */
    public static RecordModel get(List<RecordModel> models, RecordModel model, int defIndex) {
        if (models != null && !models.isEmpty()) {
            // indexOf tests the probe with the loose equals above and stops at the first match.
            int index = models.indexOf(model);
            if (index != -1) return models.get(index);
            // With 3 records and no match, defIndex 1 returns index 1, defIndex 5 returns the last
            // record (index 2), and a negative defIndex returns null. A null or empty list always
            // returns null.
            if (defIndex >= 0) return models.size() > defIndex ? models.get(defIndex) : models.get(models.size() - 1);
        }
        return null;
    }

    /**
     * 将JSON转换为集合
     */
    public static List<RecordModel> parse(String data) {
        return JSON.parseArray(data, RecordModel.class);
    }

    /**
     * 返回非Null对象
     */
    public static RecordModel nonNull(RecordModel model, String date) {
        // A missing model is replaced by an empty one. The date is filled only when absent, so an
        // existing date is kept.
        if (model == null) model = new RecordModel();
        if (model.getDate() == null) model.setDate(date);
        return model;
    }

    @Override
    public int getChildrenCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public List<RecordModel> getChild(int childPosition) {
        // An index outside the outer list, or a null or empty items list, returns null instead of
        // throwing.
        return items == null || items.isEmpty() || childPosition < 0 || childPosition >= items.size() ? null : items.get(childPosition);
    }
}
