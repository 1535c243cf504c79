package cl.base;

/**
 * Push onSingleLoveDownLoad, shown by DivorceFailPopup.
 */
public class OnSingleLoveDownloadBean {
}
