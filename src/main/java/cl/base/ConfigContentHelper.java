/*
 * Reads JSON config through SpUtils, parses it with Gson, and fills message templates by swapping
 * placeholders for values. A template is looked up by id in the map from getContentMap. Each
 * replacement key is then matched as a regular expression, and its value is inserted literally
 * after '$', '￥' and ',' are stripped from it.
 */
package cl.base;

import android.content.Context;

import cl.app.utils.PayUtils;
import cl.app.utils.SpUtils;
import cl.app.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class ConfigContentHelper {

    /**
     * Returns null, not an empty map, when nothing is stored under the key, so callers must check
     * the result before use.
     */
    public static HashMap<String,String> getContentMap(Context context) {
        String json = SpUtils.getString(context,"KEY_CONFIG_MESSAGE_CONTENT_MAP");
        if(StringUtils.isNotEmpty(json)){
            Gson gson =new Gson();
            return gson.fromJson(json,  new TypeToken<HashMap<String,String>>(){}.getType());
        }
        return null;
    }

    public static List<AppConfig2.FaceEffectBean> getFaceEffects(Context context){
        String json = SpUtils.getString(context, "KEY_FACE_EFFECTS_DATA");
        if(StringUtils.isNotEmpty(json)){
            Gson gson =new Gson();
            return gson.fromJson(json,new TypeToken<List<AppConfig2.FaceEffectBean>>(){}.getType());
        }
        return null;
    }

    /**
     * Scans the list in order and returns the URL of the first bean whose id matches; an empty
     * list or no match gives an empty string.
     */
    public static String getFaceUrlById(List<AppConfig2.FaceEffectBean> lists,int id){
        if(PayUtils.isEmpty(lists)) return "";
        for(AppConfig2.FaceEffectBean bean:lists){
            if(bean.getId()==id) return bean.getUrl();
        }
        return "";
    }


    public static String getContentLimitByMapId(HashMap<String,String> srcContentMap,String contentId,HashMap<String,String> replaces,int textMaxCount){
        if(PayUtils.isEmpty(srcContentMap)) return "";
        String content = srcContentMap.get(contentId);
        if(StringUtils.isEmpty(content)) return "";

        if(PayUtils.isEmpty(replaces)) return content;

        // HashMap order is unspecified, so if one value contains another key the result can vary
        // between runs; empty values are skipped and their placeholder stays in the text.
        for(String key:replaces.keySet()){
            String val = replaces.get(key);
            if(!StringUtils.isNotEmpty(val)) continue;
            val = val.replaceAll("\\$|\\￥|\\,","");
            // Cuts the value to textMaxCount-1 characters plus two dots, so limit 5 turns
            // "abcdefg" into "abcd.."; a limit below 1 makes substring throw.
            if(val.length()>textMaxCount){
               val = val.substring(0,textMaxCount-1)+"..";
            }
            content = content.replaceAll(key, Matcher.quoteReplacement(val));
        }
        return content;
    }
    public static String getContentByMapId(HashMap<String,String> srcContentMap,String contentId,HashMap<String,String> replaces){
        if(PayUtils.isEmpty(srcContentMap)) return "";
        String content = srcContentMap.get(contentId);
        if(StringUtils.isEmpty(content)) return "";

        if(PayUtils.isEmpty(replaces)) return content;

        for(String key:replaces.keySet()){
            String val = replaces.get(key);
            if(StringUtils.isNotEmpty(val)){
                val = val.replaceAll("\\$|\\￥|\\,","");
                content = content.replaceAll(key,Matcher.quoteReplacement(val));
            }

        }
        return content;
    }

    /**
     * Does the same substitution as getContentByMapId, but on a given string, with no template
     * lookup and no length limit.
     */
    public static String getReplaceContent(String content,Map<String,String> animationMap){
        if(StringUtils.isEmpty(content)) return "";
        if(PayUtils.isEmpty(animationMap)) return content;

        for(String key:animationMap.keySet()){
            String val = animationMap.get(key);

            if(!StringUtils.isNotEmpty(val)) continue;
            val = val.replaceAll("\\$|\\￥|\\,","");
            content = content.replaceAll(key, Matcher.quoteReplacement(val));
        }
        return content;
    }

}
