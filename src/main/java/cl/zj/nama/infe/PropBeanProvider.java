/*
 * Abstract contract for tracking selected prop ids, which FacePropManager implements by syncing
 * the ids to stickers resolved through the face effect beans.
 */
package cl.zj.nama.infe;

import cl.base.AppConfig2;

import java.util.ArrayList;
import java.util.List;

public abstract class PropBeanProvider {
    public abstract ArrayList<Integer> getPropBeans();
    public abstract void addPropBean(List<Integer> list, List<AppConfig2.FaceEffectBean> effectBeans);
    public abstract void initPropId(List<Integer> list, List<AppConfig2.FaceEffectBean> effectBeanList);

}
