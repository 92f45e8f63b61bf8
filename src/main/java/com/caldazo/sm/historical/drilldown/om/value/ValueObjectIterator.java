package com.caldazo.sm.historical.drilldown.om.value;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

    /*
Interface remote sur un service permettant le dereferencement des Value Objects de la liste
retournee par un GetSet apres un findSet.
L'interet de passer par une interface est de pouvoir construire une implementation generique
mais egalement de n'utiliser que de interfaces générales IDL de OM et de n'avoir a utiliser
aucune interface specifique.
*/

public interface ValueObjectIterator extends Remote, Serializable {

    /**
     * Obtient les prochains Value Objects de l'Iterator. Un tableau d'objets est renvoye, leur
     * nombre est au maximum celui specifie. Si howMany est non valide (inferieur ou egal a zero),
     * un tableau vide est renvoye. Si howMany depasse le nombre d'objets restants, un tableau
     * contenant tous les objets restants est renvoye.
     *
     * @exception RemoteException
     *                si besoin.
     * @exception OMIllegalStateException
     *                si le Set n'a pas ete initialise
     */
    public ValueObject[] getNext(int howMany) throws RemoteException, OMIllegalStateException,
            OMIllegalArgumentException;

    /**
     * Permet de liberer l'iterator et de liberer les ressources CORBA.
     */
    void release() throws RemoteException;
}
