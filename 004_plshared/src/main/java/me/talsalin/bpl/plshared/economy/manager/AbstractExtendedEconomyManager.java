package me.talsalin.bpl.plshared.economy.manager;

/**
 * Base of extended economy managers.
 */
public abstract class AbstractExtendedEconomyManager implements ExtendedEconomyManager {

}
