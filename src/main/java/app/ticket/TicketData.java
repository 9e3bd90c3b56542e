/*
 * Serializable holder for ticket state, passed by TicketManager to the Taltefen intent factory
 * when it builds enroll and verify intents. Most fields have a plain getter and setter that store
 * and return the given reference without copying, so arrays and the list stay shared with the
 * caller.
 */
package app.ticket;

import com.belrenix.www.aeroxticketoninterface.TaltefenTicketOnInterface;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketData implements Serializable {
    private boolean selected;
    private long[] seatIds;
    private float ratio;
    private int total;
    private byte[] payload;
    private int count;
    private int status;
    private long[] flightIds;
    private String password;
    private int seq;
    private int retryCount;
    /**
     * Starts true, unlike the other flags.
     */
    private boolean active = true;
    private String email;
    private String ticketNumber;
    private int pageIndex;
    private ArrayList<String> items;
    private int pageSize;
    /**
     * No method sets dirty, so isDirty returns false unless a deserialized object carried true.
     */
    private boolean dirty = false;
    private boolean enabled;
    private boolean checked;
    private String name;
    private byte[] encrypted;
    /**
     * No setter exists for taltefenApi, name, ratio or total, so their getters return whatever the
     * field held on construction or deserialization.
     */
    private TaltefenTicketOnInterface taltefenApi;
    /**
     * Has both a getter and a setter, so unlike taltefenApi it can be filled after construction.
     */
    private byte[] signatureBytes;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Keeps the caller's array, so later edits to it show through getSeatIds.
     */
    public void setSeatIds(long[] seatIds) {
        this.seatIds = seatIds;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The array is stored as given, not copied.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Any int is accepted; no range is checked.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setFlightIds(long[] flightIds) {
        this.flightIds = flightIds;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Stores the list itself, so changes made by either side are seen by both.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Stored as given; no encryption happens here.
     */
    public void setEncrypted(byte[] encrypted) {
        this.encrypted = encrypted;
    }

    public TaltefenTicketOnInterface getTaltefenApi() {
        return taltefenApi;
    }

    public byte[] getSignatureBytes() {
        return signatureBytes;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public long[] getSeatIds() {
        return seatIds;
    }

    public float getRatio() {
        return ratio;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns the stored array itself, so callers can change the held bytes.
     */
    public byte[] getPayload() {
        return payload;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public long[] getFlightIds() {
        return flightIds;
    }

    public String getPassword() {
        return password;
    }

    public int getSeq() {
        return seq;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isActive() {
        return active;
    }

    public String getEmail() {
        return email;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Null until setItems is called.
     */
    public ArrayList<String> getItems() {
        return items;
    }

    public int getPageSize() {
        return pageSize;
    }

    public byte[] getEncrypted() {
        return encrypted;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * getSignatureBytes returns this same array.
     */
    public void setSignatureBytes(byte[] signatureBytes) {
        this.signatureBytes = signatureBytes;
    }
}
