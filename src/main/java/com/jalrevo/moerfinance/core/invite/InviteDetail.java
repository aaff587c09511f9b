package com.jalrevo.moerfinance.core.invite;

import com.jalrevo.moerfinance.core.common.ServiceItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The invitation settings of a group: the owner's services and which of them are offered.
 */
public class InviteDetail {
    private List<ServiceItem> serviceList = new ArrayList<>();
    private boolean saved;

    public List<ServiceItem> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<ServiceItem> serviceList) {
        this.serviceList = serviceList == null ? new ArrayList<ServiceItem>() : serviceList;
    }

    /** The ids of the services now offered. */
    public Set<String> getSelectedIds() {
        Set<String> ids = new HashSet<>();
        for (ServiceItem item : serviceList) {
            if (item.isSelected()) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
