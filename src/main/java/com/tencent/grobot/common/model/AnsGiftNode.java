/*
 * Gift answer node whose status travels as the extra string, and whose ams and group ids come from
 * the first element of gifList.
 */
package com.tencent.grobot.common.model;

import com.tencent.grobot.common.DataConvert;

import java.util.ArrayList;
import java.util.List;

public class AnsGiftNode extends BaseNode {
    public long timestamp = -1;
    public int status = 0;
    //图片URL
    public String imageUrl = "";
    public List<PicStyleElement> gifList = new ArrayList<>();
    public void initGiftParam(){
        // Stores whole seconds; integer division drops the milliseconds, e.g. 5500 ms becomes 5.
        timestamp = System.currentTimeMillis() / 1000;
    }
    @Override
    public long getTimestamp(){
        return timestamp;
    }

    @Override
    public String getExtra(){
        // getExtra and parseExtra carry status as its decimal string, e.g. status 3 becomes "3"
        // and is read back as 3.
        return String.valueOf(status);
    }
    @Override
    public void parseExtra(String extra){
        status = DataConvert.stringToInt(extra);
    }

    public String getAmsId(){
        // A null or empty list, or a null first element, gives "" rather than null, though the
        // element's own amsId may still be null.
        if(gifList == null || gifList.size() <= 0){
            return "";
        }
        PicStyleElement element = gifList.get(0);
        if(element != null){
            return element.amsId;
        }
        return "";
    }

    public String getGroupId(){
        if(gifList == null || gifList.size() <= 0){
            return "";
        }
        PicStyleElement element = gifList.get(0);
        if(element != null){
            return element.groupId;
        }
        return "";
    }

    @Override
    public int getType() {
        return CHAT_ITEM_GIF;
    }
}
