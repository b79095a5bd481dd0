package fr.zenberel.modules.common.modules;

/**
 * Base Interface for every module interface. Type safe empty interface.
 */
public interface BaseModuleInterface {

}
