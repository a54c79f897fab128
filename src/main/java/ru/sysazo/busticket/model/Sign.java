/*
 * Declares isChoice, which ModelTask implements by always returning true.
 */
package ru.sysazo.busticket.model;

public interface Sign {

     boolean isChoice();

}
