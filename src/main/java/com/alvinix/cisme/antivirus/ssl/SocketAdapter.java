package com.alvinix.cisme.antivirus.ssl;

/**
 * Common interface for classes that create sockets.
 */
public interface SocketAdapter {}
