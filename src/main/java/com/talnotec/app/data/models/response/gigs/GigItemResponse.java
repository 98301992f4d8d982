/*
 * A Serializable model of one gig: an id, a name, a venue, three long timestamps, sold-out and
 * cancelled flags, and two lists of agent links for on-sale and presale. The class and the
 * GigVenue and GigAgentResponse types it holds are all Serializable, so a whole item can be
 * serialized as one object graph. Whether a date is present is decided by comparing the raw long
 * with zero rather than by a separate flag.
 */
package com.talnotec.app.data.models.response.gigs;

import java.io.Serializable;
import java.util.List;

public class GigItemResponse implements Serializable {

    private String id;
    private GigVenue venue;
    private String name;
    private long dateTs;
    private long onsaleDate;
    private long presaleDate;
    private boolean soldOut;
    private boolean cancelled;
    private List<GigAgentResponse> onsaleUrls;
    private List<GigAgentResponse> presaleUrls;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public GigVenue getGigVenue() {
        return venue;
    }

    public void setGigVenue(GigVenue venue) {
        this.venue = venue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDateTs() {
        return dateTs;
    }

    public long getPresaleDate() {
        return presaleDate;
    }

    public long getOnsaleDate() {
        return onsaleDate;
    }

    public void setDateTs(long dateTs) {
        this.dateTs = dateTs;
    }

    /**
     * getSoldOut and isSoldOut both return this same field, as do getCancelled and isCancelled, so
     * either name gives the same value.
     */
    public boolean getSoldOut() {
        return soldOut;
    }

    public void setSoldOut(boolean soldOut) {
        this.soldOut = soldOut;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    public List<GigAgentResponse> getOnsaleUrls() {
        return onsaleUrls;
    }

    public List<GigAgentResponse> getPresaleUrls() {
        return presaleUrls;
    }

    public boolean isSoldOut() {
        return soldOut;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Any value of 0 or below counts as no on-sale date; for example, the default 0 of an unset
     * field gives false.
     */
    public boolean hasOnSaleDate() {
        return onsaleDate > 0;
    }

    /**
     * The same rule applies to the presale date: only a strictly positive value counts as present.
     */
    public boolean hasPresaleDate() {
        return presaleDate > 0;
    }

    public void setOnsaleUrls(List<GigAgentResponse> onsaleUrls) {
        this.onsaleUrls = onsaleUrls;
    }
}
