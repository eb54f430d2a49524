package de.talnolor.hci.handler.options;

/**
 * How one connection request option is carried into an HCI trip search, as read from the raw
 * resource haf_hci_connection_options (a map from option key to handler). The request configs
 * hold these handlers; nothing reads a handler's fields yet.
 */
public class HciOptionHandler {
}
