package com.jalrevo.moerfinance.core.network;

/**
 * The envelope reader (NetworkParser) that some parsers extend.
 */
public class BaseParser extends NetworkParser {
}
