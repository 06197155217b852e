/*
 * Plain holder that links a destination, by id and name, to a circuit id. Every field is a String
 * that stays null until its setter runs, with no checks. ThemeDestinationModel reuses these fields
 * unchanged.
 */
package com.wellalia.darshan.Model;

public class CircuitDestinationModel {

    private String circuit_id;
    private String destination_id;
    private String destination_name;

    public String getCircuit_id() {
        return circuit_id;
    }

    public void setCircuit_id(String circuit_id) {
        this.circuit_id = circuit_id;
    }

    public String getDestination_id() {
        return destination_id;
    }

    public void setDestination_id(String destination_id) {
        this.destination_id = destination_id;
    }

    public String getDestination_name() {
        return destination_name;
    }

    public void setDestination_name(String destination_name) {
        this.destination_name = destination_name;
    }
}
