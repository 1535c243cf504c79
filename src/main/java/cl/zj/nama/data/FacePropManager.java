/*
 * Keeps the FaceUnity render kit's sticker props in step with a list of selected effect ids.
 * addPropBean compares the request with propBeans: stickers for dropped ids are found in the
 * container by bundle path and removed, and stickers for new ids are loaded. Each id is mapped to
 * a bundle path through the effect beans. initPropId appends ids without that comparison, and a
 * null or empty request to either method clears both the list and the container.
 */
package cl.zj.nama.data;

import cl.base.AppConfig2;
import cl.base.ConfigContentHelper;
import cl.zj.nama.infe.PropBeanProvider;
import cl.app.utils.FileCacheUtils;
import cl.app.utils.PayUtils;
import cl.app.utils.StringUtils;

import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.core.model.prop.Prop;
import com.faceunity.core.model.prop.sticker.Sticker;
import com.faceunity.wrapper.faceunity;

import java.util.ArrayList;
import java.util.List;

public class FacePropManager extends PropBeanProvider {

    private final FURenderKit mFURenderKit = FURenderKit.getInstance();

    /**
     * Ids whose stickers are currently loaded in the prop container.
     */
    private ArrayList<Integer> propBeans = new ArrayList<>();

    @Override
    public ArrayList<Integer> getPropBeans() {
        return propBeans;
    }

    public void removeAllProp() {
        propBeans.clear();
        mFURenderKit.getPropContainer().removeAllProp();
    }

    @Override
    public void addPropBean(List<Integer> list, List<AppConfig2.FaceEffectBean> effectBeans) {
        // Nothing is changed while the native library reports it is not initialised.
        if (faceunity.fuIsLibraryInit() == 0) {
            return;
        }
        if (propBeans == null) {
            propBeans = new ArrayList<>();
        }

        if (PayUtils.isEmpty(list)) {
            removeAllProp();
            return;
        }

        // Iterates a copy because entries are removed from propBeans inside the loop.
        for (Integer temp : new ArrayList<>(propBeans)) {
            if (temp == null) {
                continue;
            }
            if (!list.contains(temp)) {
                // temp is an Integer, so this removes the matching element rather than the one at
                // that index.
                propBeans.remove(temp);
                Prop prop = getProp(getFaceUrlById(effectBeans, temp));
                if (prop == null) {
                    continue;
                }
                mFURenderKit.getPropContainer().removeProp(prop);
            }
        }

        for (Integer item : list) {
            if (item == null || propBeans.contains(item)) {
                continue;
            }
            String filterUrl = getFaceUrlById(effectBeans, item);
            propBeans.add(item);
            addProp(filterUrl);
        }
    }

    @Override
    public void initPropId(List<Integer> list, List<AppConfig2.FaceEffectBean> effectBeanList) {
        if (propBeans == null) {
            propBeans = new ArrayList<>();
        }
        if (PayUtils.isEmpty(list)) {
            removeAllProp();
            return;
        }

        // Each non-null id is appended and its sticker loaded without checking whether propBeans
        // already holds it.
        for (Integer item : list) {
            if (item == null) {
                continue;
            }
            String filterUrl = getFaceUrlById(effectBeanList, item);
            propBeans.add(item);
            addProp(filterUrl);
        }
    }


    /**
     * Returns the first container prop whose control bundle path equals path, or null when none
     * matches.
     */
    private Prop getProp(String path) {
        List<Prop> propList = mFURenderKit.getPropContainer().getAllProp();
        Prop returnProp = null;
        for (Prop prop : propList) {
            if (prop == null) {
                continue;
            }
            if (StringUtils.isNotEmpty(prop.getControlBundle().getPath()) && path.equals(prop.getControlBundle().getPath())) {
                returnProp = prop;
                break;
            }
        }
        return returnProp;
    }

    private void addProp(String mPropPath) {
        Sticker sticker = new Sticker(new FUBundleData(mPropPath));
        mFURenderKit.getPropContainer().addProp(sticker);
    }

    /**
     * Builds the path by prefixing FileCacheUtils.FACE_BUNDLE_FILE to the file name looked up for
     * id.
     */
    private String getFaceUrlById(List<AppConfig2.FaceEffectBean> effectBeans, int id) {
        String mPropName = ConfigContentHelper.getFaceUrlById(effectBeans, id);
        return FileCacheUtils.FACE_BUNDLE_FILE + mPropName;
    }



}
