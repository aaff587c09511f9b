package com.jalrevo.moerfinance.core.statistics.upload;

import com.jalrevo.moerfinance.core.exception.MoerException;

/**
 * Reads the server's answer to an upload.
 */
public interface UploadPolicy {

    /**
     * Whether the server took the events, so they may be dropped from the queue.
     *
     * @throws MoerException when the server refused them
     */
    boolean handleResponse(String response) throws MoerException;
}
