/*
 * Wraps one ContactPerson, held in the field Person, behind a getter and setter.
 */
package com.solviza.tim.hxy.bean;

public class ContactData {
    private ContactPerson Person;

    public ContactPerson getPerson() {
        return Person;
    }

    public void setPerson(ContactPerson person) {
        Person = person;
    }
}
