/*
 * Two kinds of parser source, NETWORK and LOCAL, with no fields or behaviour.
 */
package com.jalrevo.moerfinance.i.user;

public enum ParserType {
    NETWORK, LOCAL
}
