package com.soltetec.diskpanda.event

/**
 * EventBus event: the family plan's member list changed.
 */
class FamilyMemberChangeEvent
