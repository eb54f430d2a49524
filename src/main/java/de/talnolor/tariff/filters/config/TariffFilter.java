package de.talnolor.tariff.filters.config;

import de.talnolor.proguard.KeepFields;

import java.util.List;

/**
 * One tariff filter of the filter configuration: the category it filters by and the options
 * offered for it.
 */
@KeepFields
public class TariffFilter {

    public String category;

    public List<String> options;
}
