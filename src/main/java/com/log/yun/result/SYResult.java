package com.log.yun.result;

/**
 * Parse target for the one-key login SDK's failed-open result JSON. No field of it is read.
 */
public class SYResult {
}
