/*
 * Response model whose data holds a list of OTOItem entries and one ContractSignInfo record.
 * ContractSignInfo keeps its status as a string code and turns it into boolean checks and a string
 * resource id for display, so callers test the status through these helpers rather than by
 * comparing raw codes. getData overrides BaseModel's accessor with the narrower Data type.
 */
package com.zalrafen.zalrafen.model;

import android.text.TextUtils;

import com.zalrafen.zalrafen.R;

import java.util.List;

public class ContractSignModel extends BaseModel{
    private Data data;
    @Override
    public Data getData() {
        return data;
    }
    public void setData(Data data){
        this.data=data;
    }
    
    /**
     * Non-static inner class, so building one with new needs an enclosing ContractSignModel
     * instance.
     */
    public class  Data{
        private List<OTOItem> otoType;
        private ContractSignInfo info;
        public List<OTOItem> getOtoType(){
         return otoType;
        }
        
        public void setOtoType(List<OTOItem> otoType){
            this.otoType=otoType;
        }

        public ContractSignInfo getInfo() {
            return info;
        }

        public void setInfo(ContractSignInfo info) {
            this.info = info;
        }

    }

    /**
     * Non-static inner class holding the signing record; status, url and every time field are
     * strings.
     */
    public class ContractSignInfo {
        private String status;
        private String url;
        private String fail_remark;
        private String success_time;
        private String current_time;
        private String is_micro_store;
        private String store_name;


        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getIs_micro_store() {
            return is_micro_store;
        }

        public void setIs_micro_store(String is_micro_store) {
            this.is_micro_store = is_micro_store;
        }

        /**
         * Declared among the accessors, but set and read like the other fields.
         */
        private String add_time;

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public boolean isChecking(){
            // 状态：1-审批中；2-审批成功；3-审批失败
            return "1".equals(status);
        }

        public boolean isCheckFailed(){
            return "3".equals(status);
        }

        public boolean isCheckSuccess(){
            return "2".equals(status);
        }
        /**
         * Returns true for any status other than "0", including null, empty and "-1"; only "0"
         * hides the status.
         */
        public boolean needShowStatus(){
            return !"0".equals(status)||TextUtils.isEmpty(status);
        }
        /**
         * "-1" is separate from the three approval codes, and getStatusText still shows not_post
         * for it.
         */
        public boolean isNotJoinUnion(){
            return "-1".equals(status);
        }
        /**
         * Maps "1", "2" and "3" to their resource ids and every other value, such as "0" or "-1",
         * to R.string.not_post. Switching on a null status throws NullPointerException, so status
         * must be set first.
         */
        public int getStatusText(){
            switch (status){
                case "1":
                    return R.string.checking;
                case "2":
                    return R.string.check_success;
                case "3":
                    return R.string.check_failed;
                    default:
                        return R.string.not_post;
            }
        }
        public String getUrl(){
            return url;
        }
        public void setUrl(String url){
            this.url=url;
        }
        public String getStatus(){
            return  status;
        }
        public void setStatus(String status){
            this.status=status;
        }
        public String getFail_remark(){
            return  fail_remark;
        }
        public void setFail_remark(String fail_remark){
            this.fail_remark=fail_remark;
        }
        public String getSuccess_time(){
            return  success_time;
        }
        public void setSuccess_time(String success_time){
            this.success_time=success_time;
        }
        public String getCurrent_time(){
            return  current_time;
        }
        public void setCurrent_time(String current_time){
            this.current_time=current_time;
        }
    }
}
