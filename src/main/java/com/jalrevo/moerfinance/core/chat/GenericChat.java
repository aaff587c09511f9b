package com.jalrevo.moerfinance.core.chat;

/**
 * A chat of a type the app does not know; kept plain.
 */
public class GenericChat extends ChatSession {


}
