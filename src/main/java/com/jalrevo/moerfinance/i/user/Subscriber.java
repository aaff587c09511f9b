/*
 * An empty class with no fields or methods, so an instance carries only its identity.
 */
package com.jalrevo.moerfinance.i.user;

public class Subscriber {
}
