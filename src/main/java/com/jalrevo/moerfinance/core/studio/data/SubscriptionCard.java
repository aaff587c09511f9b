package com.jalrevo.moerfinance.core.studio.data;

/**
 * A subscription card of the service-info answer; the same thing as a ServiceItem.
 */
public class SubscriptionCard extends ServiceItem {
}
