package com.kwai.opensdk.allin.client.model;

/**
 * Role data the game hands to the user plugin; the plugin decides what it reads.
 */
public class ReportModel {
}
