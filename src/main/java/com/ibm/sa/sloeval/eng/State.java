/*
 * State codes 0 to 3, which also index the evaluation config table.
 */
package com.ibm.sa.sloeval.eng;

public interface State
{
  int NOT_EVALUATED=0;
  int OK=1;
  int WARNING=2;
  int VIOLATION=3;
}
