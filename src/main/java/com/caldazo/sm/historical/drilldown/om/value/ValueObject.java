package com.caldazo.sm.historical.drilldown.om.value;

import java.io.Serializable;

    /*
Les objets ValueObject sont des objets transferables lors d'appels RM-IOP entre le client et le serveur.
En consequence, ils doivent etre serialisables c-a-d etre capable d'etre transformes en tableau d'octet,
puis recomposeable a partir de ces ecrits : cela ce traduit par l'implementaion de l'interface java.io.Serializable.
Cette interface n'a pas de methode a definir et repond simplement au besoin de marquage du type de l'objet.
*/

public interface ValueObject extends Serializable {
}
