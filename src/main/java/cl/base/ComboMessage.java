/*
 * Mutable record for a combo event: a pag string, sender and receiver uids, a count, text content
 * and a text index. Nothing here validates the values or links them to each other.
 */
package cl.base;

public class ComboMessage {

    private String pag;
    private int uid;
    private int receiverUid;
    /**
     * A plain int with no lower bound here; setCount stores any value, including zero and
     * negatives.
     */
    private int count;
    private String content;
    private int textIndex;

    public String getPag() {
        return pag;
    }

    public void setPag(String pag) {
        this.pag = pag;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverUid(int receiverUid) {
        this.receiverUid = receiverUid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTextIndex() {
        return textIndex;
    }

    public void setTextIndex(int textIndex) {
        this.textIndex = textIndex;
    }
}
