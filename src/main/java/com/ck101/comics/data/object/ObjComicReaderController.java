/*
 * Holds a reader position as four pairs of ints, each pairing a volume number with a volume id,
 * for the current, previous, next and last volume.
 */
package com.ck101.comics.data.object;

public class ObjComicReaderController {

    /**
     * Every field defaults to 0 until set, so 0 also stands for unset; the setters store values
     * without range checks.
     */
    private int current_vol;
    private int current_vol_id;
    /**
     * The previous and next pairs are set independently of the current pair; nothing here keeps
     * them adjacent.
     */
    private int pre_vol;
    private int pre_vol_id;
    private int next_vol;
    private int next_vol_id;
    /**
     * The last pair is likewise unrelated by code to the others, so callers keep all four pairs
     * consistent.
     */
    private int last_vol;
    private int last_vol_id;

    public int getCurrent_vol() {
        return current_vol;
    }

    public void setCurrent_vol(int current_vol) {
        this.current_vol = current_vol;
    }

    public int getCurrent_vol_id() {
        return current_vol_id;
    }

    public void setCurrent_vol_id(int current_vol_id) {
        this.current_vol_id = current_vol_id;
    }

    public int getPre_vol() {
        return pre_vol;
    }

    public void setPre_vol(int pre_vol) {
        this.pre_vol = pre_vol;
    }

    public int getPre_vol_id() {
        return pre_vol_id;
    }

    public void setPre_vol_id(int pre_vol_id) {
        this.pre_vol_id = pre_vol_id;
    }

    public int getNext_vol() {
        return next_vol;
    }

    public void setNext_vol(int next_vol) {
        this.next_vol = next_vol;
    }

    public int getNext_vol_id() {
        return next_vol_id;
    }

    public void setNext_vol_id(int next_vol_id) {
        this.next_vol_id = next_vol_id;
    }

    public int getLast_vol() {
        return last_vol;
    }

    public void setLast_vol(int last_vol) {
        this.last_vol = last_vol;
    }

    public int getLast_vol_id() {
        return last_vol_id;
    }

    public void setLast_vol_id(int last_vol_id) {
        this.last_vol_id = last_vol_id;
    }
}
