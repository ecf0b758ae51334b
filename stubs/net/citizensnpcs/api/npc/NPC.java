// Stand-in for the Citizens API (not served here): only what QSeller calls.
package net.citizensnpcs.api.npc;

public interface NPC {
    int getId();
}
